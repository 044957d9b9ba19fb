/*
 * Robolectric tests, run with native graphics so drawables can be drawn and their pixels read,
 * cover the profile screen, its edit screens and the avatar and cover pictures. Each edit test
 * opens an edit screen from PersonalInfoActivity with open(), taps finish, hands the result back
 * with giveBack(), then checks the profile text, the server record read through info(), and a
 * freshly launched profile. Picture tests write a solid PNG with picture(), go through the gallery
 * flow, then compare the uploaded file byte for byte with the PNG and sample the shown colour with
 * shownColour(). Every test uses its own user id, from 1 to 8, so one test's saved changes do not
 * reach another's data.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.account.ModifyBirthdayActivity;
import com.lanvaria.makeupsafe.activity.account.ModifyGenderActivity;
import com.lanvaria.makeupsafe.activity.account.ModifyRegionActivity;
import com.lanvaria.makeupsafe.activity.account.PersonalInfoActivity;
import com.lanvaria.makeupsafe.activity.login.LoginActivity;
import com.lanvaria.makeupsafe.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1–C8: the profile screen, its edit screens, and the avatar and cover pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /** The profile screen of the given user, filled from the server. */
    private static PersonalInfoActivity profile(String userId) {
        // Logs in before launching, then waits until the nickname is shown, so callers get a
        // screen already filled from the server.
        login(userId);
        PersonalInfoActivity p = launch(PersonalInfoActivity.class);
        waitFor(() -> text(p, R.id.txtNickName).length() > 0);
        return p;
    }

    /** Taps the row and launches the screen it starts. */
    private static Activity open(Activity from, int row) throws Exception {
        // Returns the activity that the row's click started, as launched by next().
        from.findViewById(row).performClick();
        return next(from);
    }

    /** Waits for the started screen to finish and hands its result back, as Android would. */
    private static void giveBack(Activity parent, Activity child) {
        // Waits for the child to finish first, since its result code and data are only final once
        // it has.
        waitFor(child::isFinishing);
        // The child's own launch intent is passed as the request.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void finishTap(Activity edit) {
        edit.findViewById(R.id.llytFinish).performClick();
    }

    private static JsonObject info(String userId) throws Exception {
        // Returns only the "result" object of the reply.
        return new Gson().fromJson(http("/setting/i/info.ashx?user_id=" + userId), JsonObject.class).getAsJsonObject("result");
    }

    private static String field(String userId, String name) throws Exception {
        return info(userId).get(name).getAsString();
    }

    /** Puts a solid PNG of the colour into the device's pictures folder, where the gallery stand-in picks it. */
    private static byte[] picture(int rgb) throws Exception {
        // Fills a 64×64 RGB image with one colour and writes it as pick.png, replacing any earlier
        // pick; the same bytes are returned so the upload can be compared exactly.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Files.write(new File(dir, "pick.png").toPath(), png.toByteArray());
        return png.toByteArray();
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The colour in the middle of what the image view shows (RGB). */
    private static int shownColour(ImageView view) {
        Drawable d = view.getDrawable();
        // Returns -1 when there is nothing to draw; a masked colour is always between 0 and
        // 0xFFFFFF, so -1 never matches one.
        if (d == null || d.getIntrinsicWidth() <= 0) return -1;
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        // Masking drops the alpha byte: an opaque 0xFF3366CC becomes 0x3366CC, matching the value
        // given to picture().
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void mineTabAvatarOpensFilledProfileAndGuestGetsLogin() throws Exception { // C1
        MineFragment mine = mineTab("1");
        mine.getImgHeadPic().performClick();
        Activity p = next(mine.getActivity());
        assertTrue(p instanceof PersonalInfoActivity);
        waitFor(() -> text(p, R.id.txtNickName).length() > 0);
        assertEquals("小鹿酱", text(p, R.id.txtNickName));
        assertEquals("男", text(p, R.id.txtGender));
        assertEquals("1990-01-10", text(p, R.id.txtBirthday));
        assertEquals("广东,深圳", text(p, R.id.txtCity));
        assertEquals("认真护肤，好好生活", text(p, R.id.txtDescribe));
        // The signature 认真护肤，好好生活 has 9 characters, so the counter reads 9/30.
        assertEquals("9/30", text(p, R.id.txtDescribeNum));

        // With an empty user id, the same avatar tap leads to LoginActivity instead.
        login("");
        mine.getImgHeadPic().performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(mine.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarFromGalleryIsUploadedAndShown() throws Exception { // C2
        byte[] png = picture(0x3366CC);
        login("2");
        // The home screen is launched first so that its avatar can show later that the new picture
        // reaches it too.
        View home = launch(MainMenuNewActivity.class).findViewById(R.id.flMainTabFragmentContainer);
        waitFor(() -> "成分党阿琳".equals(((TextView) home.findViewById(R.id.txtUserName)).getText().toString()));
        PersonalInfoActivity p = profile("2");
        p.findViewById(R.id.rlytPersonalInfo).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The open popup dims the profile window to alpha 0.5; closing it with tv_03 sets it back
        // to 1.
        assertEquals(0.5f, p.getWindow().getAttributes().alpha, 0);
        pop.getContentView().findViewById(R.id.tv_03).performClick();
        assertFalse(pop.isShowing());
        assertEquals(1f, p.getWindow().getAttributes().alpha, 0);
        p.findViewById(R.id.rlytPersonalInfo).performClick();
        assertTrue(pop.isShowing());
        // The tv_02 row starts the gallery pick; giveBack() returns the picker's result to the
        // profile.
        pop.getContentView().findViewById(R.id.tv_02).performClick();
        assertFalse(pop.isShowing());
        giveBack(p, next(p));

        // The upload is done once the stored avatar URL contains "/files/".
        waitFor(() -> MyApplication.myPreferences.getHeadImgUrl().contains("/files/"));
        String url = MyApplication.myPreferences.getHeadImgUrl();
        assertEquals(url, field("2", "headimgurl"));
        // The downloaded file must match the chosen PNG byte for byte.
        assertArrayEquals(png, download(url));
        ImageView avatar = p.findViewById(R.id.imgHeadPic);
        waitFor(() -> shownColour(avatar) == 0x3366CC);
        ImageView homeAvatar = home.findViewById(R.id.imgHeadPic);
        waitFor(() -> shownColour(homeAvatar) == 0x3366CC);
    }

    @Test
    public void nicknameIsCheckedSavedAndShown() throws Exception { // C3
        login("3");
        TextView homeName = launch(MainMenuNewActivity.class).findViewById(R.id.txtUserName);
        waitFor(() -> "敏感肌日记".equals(homeName.getText().toString()));
        PersonalInfoActivity p = profile("3");
        Activity edit = open(p, R.id.rlytNickName);
        EditText name = edit.findViewById(R.id.edtNickName);
        assertEquals("敏感肌日记", name.getText().toString());

        // Empty input is refused at once; 17 characters, one more than the 16 allowed, is refused
        // with a toast, and the screen stays open.
        name.setText("");
        finishTap(edit);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        name.setText("一二三四五六七八九十一二三四五六七");
        finishTap(edit);
        waitFor(() -> "昵称为1-16个字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        // Spaces around the name are trimmed, so "  敏感肌  " is saved as 敏感肌.
        name.setText("  敏感肌  ");
        finishTap(edit);
        giveBack(p, edit);
        // The edit screen ends with result code 100.
        assertEquals(100, shadowOf(edit).getResultCode());
        assertEquals("敏感肌", text(p, R.id.txtNickName));
        // The home tab's name changes as well, without being relaunched.
        assertEquals("敏感肌", homeName.getText().toString());
        assertEquals("敏感肌", field("3", "nickname"));
        assertEquals("敏感肌", text(profile("3"), R.id.txtNickName));
    }

    @Test
    public void genderIsPickedSavedAndShown() throws Exception { // C4
        PersonalInfoActivity p = profile("4");
        assertEquals("男", text(p, R.id.txtGender));
        Activity edit = open(p, R.id.rlytGender);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.imgMaleSelect).getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.imgFemaleSelect).getVisibility());
        edit.findViewById(R.id.llytFemale).performClick();
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.imgMaleSelect).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.imgFemaleSelect).getVisibility());
        finishTap(edit);
        giveBack(p, edit);
        assertEquals("女", text(p, R.id.txtGender));
        assertEquals("2", field("4", "sex"));
        assertEquals("女", text(profile("4"), R.id.txtGender));
        Activity again = open(p, R.id.rlytGender);   // the screen hands the new choice on
        assertEquals(View.VISIBLE, again.findViewById(R.id.imgFemaleSelect).getVisibility());
        finishTap(again);
        giveBack(p, again);
        // Finishing with the choice unchanged leaves sex at "2".
        assertEquals("2", field("4", "sex"));
    }

    @Test
    public void birthdayIsPickedInTheDatePickerSavedAndShown() throws Exception { // C5
        PersonalInfoActivity p = profile("5");
        Activity edit = open(p, R.id.rlytBirthday);
        TextView label = edit.findViewById(R.id.txtBirthday);
        assertEquals("1994-05-14", label.getText().toString());
        label.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so (1998, 11, 3) is December 3 and is shown as 1998-12-03.
        picker.updateDate(1998, 11, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1998-12-03".equals(label.getText().toString()));
        finishTap(edit);
        giveBack(p, edit);
        assertEquals("1998-12-03", text(p, R.id.txtBirthday));
        assertEquals("1998-12-03", field("5", "birthday"));
        assertEquals("1998-12-03", text(profile("5"), R.id.txtBirthday));
    }

    private static List<NumberPicker> pickers(View root) {
        // Walks the view tree depth first and collects every NumberPicker in the order met.
        List<NumberPicker> out = new ArrayList<>();
        if (root instanceof NumberPicker) out.add((NumberPicker) root);
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(pickers(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Turns the wheel to the item with the text, as a user would (its change listener runs). */
    private static void turn(NumberPicker picker, String item) {
        int old = picker.getValue();
        int index = java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(item);
        assertTrue(item + " not offered", index >= 0);
        // Uses the item's position as the picker value, which fits pickers whose minimum is 0;
        // setValue does not notify listeners, so the change listener is called here by hand.
        picker.setValue(index);
        NumberPicker.OnValueChangeListener l = shadowOf(picker).getOnValueChangeListener();
        if (l != null) l.onValueChange(picker, old, index);
    }

    @Test
    public void regionIsPickedFromTheListSavedAndShown() throws Exception { // C6
        PersonalInfoActivity p = profile("6");
        Activity edit = open(p, R.id.rlytCity);
        TextView label = edit.findViewById(R.id.txtRegion);
        assertEquals("江苏,南京", label.getText().toString());
        // Waits for the Parse Succeed toast before opening the dialog.
        waitFor(() -> "Parse Succeed".equals(ShadowToast.getTextOfLatestToast()));
        label.performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = pickers(dialog.getWindow().getDecorView());
        // The dialog holds three wheels (province, city, district), which are turned in that
        // order.
        assertEquals(3, wheels.size());
        turn(wheels.get(0), "广东省");
        turn(wheels.get(1), "深圳市");
        turn(wheels.get(2), "南山区");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "广东省,深圳市,南山区".equals(label.getText().toString()));
        finishTap(edit);
        giveBack(p, edit);
        assertEquals("广东省,深圳市,南山区", text(p, R.id.txtCity));
        assertEquals("广东省,深圳市,南山区", text(profile("6"), R.id.txtCity));
    }

    @Test
    public void editScreensRefuseAnEmptyValue() throws Exception { // C4, C5, C6
        login("1");
        // Each edit screen is launched directly with an empty value under its extra key; finish
        // must show that screen's toast and keep it open.
        Object[][] cases = {
                {ModifyGenderActivity.class, "gender", "请设置性别"},
                {ModifyBirthdayActivity.class, "birthday", "请选择生日"},
                {ModifyRegionActivity.class, "region", "请选择所在城市"}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity edit = launch((Class<? extends Activity>) c[0], new Intent().putExtra((String) c[1], ""));
            finishTap(edit);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
        // After the three refusals, user 1's sex, birthday and province on the server are
        // unchanged.
        JsonObject kept = info("1");
        assertEquals("1 1990-01-10 广东", kept.get("sex").getAsString() + " " + kept.get("birthday").getAsString()
                + " " + kept.get("province").getAsString());
    }

    @Test
    public void signatureIsCutAtThirtyCharsSavedAndCounted() throws Exception { // C7
        PersonalInfoActivity p = profile("7");
        // User 7 starts with no signature, so the counter reads 0/30 and finishing at once is
        // refused.
        assertEquals("0/30", text(p, R.id.txtDescribeNum));
        Activity edit = open(p, R.id.llytDescribe);
        EditText sign = edit.findViewById(R.id.edtSign);
        finishTap(edit);
        assertEquals("请输入个性签名", ShadowToast.getTextOfLatestToast());

        String typed = "一颗柠檬的护肤日常，每天记录一点点变化，也分享平价好物给大家参考呀";
        // The text is longer than 30 characters; appending it cuts the field to its first 30
        // characters and shows a toast.
        assertTrue(typed.length() > 30);
        sign.append(typed);
        assertEquals("最多输入30个字", ShadowToast.getTextOfLatestToast());
        assertEquals(typed.substring(0, 30), sign.getText().toString());
        finishTap(edit);
        giveBack(p, edit);
        assertEquals(typed.substring(0, 30), text(p, R.id.txtDescribe));
        assertEquals("30/30", text(p, R.id.txtDescribeNum));
        assertEquals(typed.substring(0, 30), field("7", "describe"));
    }

    @Test
    public void coverFromGalleryIsUploadedAndShownOnMineTab() throws Exception { // C8
        byte[] png = picture(0xCC9933);
        MineFragment mine = mineTab("8");
        // The cover button in the popup starts the gallery pick, whose result goes back to the
        // main activity that holds the Mine tab.
        mine.getLlytChangeCover().performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btnChangeCover).performClick();
        assertFalse(pop.isShowing());
        Activity main = mine.getActivity();
        giveBack(main, next(main));

        waitFor(() -> shownColour(mine.getImgAlbum()) == 0xCC9933);
        // The cover URL comes from the user-info endpoint's "album" field, and the file it points
        // to must match the chosen PNG byte for byte.
        String album = new Gson().fromJson(http("/i/userInfo.ashx?user_id=8"), JsonObject.class)
                .getAsJsonObject("result").get("album").getAsString();
        assertArrayEquals(png, download(album));
    }
}
