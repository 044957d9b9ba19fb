/*
 * Drives the settings screens against a live server through the shared base test. Small helpers
 * open the screen behind a row, tap rows by text, and compare images by colour. A picture's
 * expected colour comes from the first three bytes of the MD5 of its name, and the colour actually
 * shown is read from the centre pixel after drawing the image view's drawable. Drawing real pixels
 * relies on Robolectric's NATIVE graphics mode, which is set on the class. The notification test
 * swaps OkGo's HTTP client for one that records form fields, then sets the field back to null in a
 * finally block.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;
import com.lanvaria.makeupsafe.activity.CommonWebViewActivity;
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.account.AccoutManageActivity;
import com.lanvaria.makeupsafe.activity.account.HelpCategoryListActivity;
import com.lanvaria.makeupsafe.activity.account.HelpDetailsActivity;
import com.lanvaria.makeupsafe.activity.account.HelpQuestionListActivity;
import com.lanvaria.makeupsafe.activity.account.MessageNotificationActivity;
import com.lanvaria.makeupsafe.activity.account.PersonalInfoActivity;
import com.lanvaria.makeupsafe.activity.mine.SettingActivity;
import com.lanvaria.makeupsafe.activity.mine.ThemeActivity;
import com.lanvaria.makeupsafe.fragment.MineFragment;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C9–C13 and H4: settings, theme, notification switches, cache, web pages and help centre. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends AppTest {

    /**
     * Clicks the row and returns the activity that the click started, as given by next.
     */
    private static Activity open(Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        return next(from);
    }

    /** Opens the screen with the network down: its list stops refreshing, and a pull once it is back fills it. */
    private static void refreshesAfterFailure(Class<? extends Activity> type, Intent intent, String row) {
        // A one-element array lets the lambda run by offline hand back the launched activity.
        Activity[] screen = new Activity[1];
        offline(() -> screen[0] = launch(type, intent));
        LRecyclerView list = screen[0].findViewById(R.id.rcylHelpCenterList);
        // Waits for the failed first load to finish, so that the refresh below is not merged into
        // it.
        waitFor(() -> !busy(list));
        list.refresh();
        // Only a manual pull fills the list once the network is back; the test relies on nothing
        // reloading it by itself.
        waitFor(() -> texts(list).contains(row));
    }

    /**
     * Returns the class of the started intent without starting it, and consumes that intent.
     */
    private static String startedBy(Activity from, int row) {
        from.findViewById(row).performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The colour the server stand-in gives the placeholder picture of that name (RGB). */
    private static int placeholderColour(String name) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
        // Each byte is masked with 0xFF so a negative byte adds no sign bits. For example, bytes
        // 0x12, 0xAB and 0x03 give 0x12AB03.
        return (md5[0] & 0xFF) << 16 | (md5[1] & 0xFF) << 8 | (md5[2] & 0xFF);
    }

    /** The colour in the middle of what the image view shows (RGB). */
    private static int shownColour(ImageView view) {
        Drawable d = view.getDrawable();
        // -1 lies outside 0 to 0xFFFFFF, so a missing or empty image never equals a placeholder
        // colour and the caller's wait continues.
        if (d == null || d.getIntrinsicWidth() <= 0) return -1;
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        // Draws the drawable at its own size into a fresh bitmap, so the pixel does not depend on
        // the view's layout.
        d.draw(new Canvas(b));
        // The mask drops the alpha byte so the value compares with placeholderColour's RGB.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(RecyclerView list, String text) {
        // Only attached children are searched, so the row must already be laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        // The error lists the texts that are visible, to show what the list held.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    @Test
    public void mineTabOpensSettingsWithAvatarAndRows() throws Exception { // H4
        MineFragment mine = mineTab("1");
        // The avatar URL is set before the screen opens, so Settings loads this picture.
        MyApplication.myPreferences.setHeadImgUrl(serverUrl + "/img/avatar_1.png");
        mine.getLlytSetting().performClick();
        Activity settings = next(mine.getActivity());
        assertTrue(settings instanceof SettingActivity);
        String screen = screenText(settings);
        for (String row : new String[]{"个人资料", "账号管理", "消息提醒", "清除缓存", "帮助中心", "社区规范", "合作洽谈", "用户协议", "隐私政策"}) {
            assertTrue(row + " missing in " + screen, screen.contains(row));
        }
        // Only the unit suffix is checked, because the cache size varies from run to run.
        assertTrue(text(settings, R.id.txtTrash).endsWith("B"));
        int avatar = placeholderColour("avatar_1");
        // avatar_1's colour is fixed by its name. The wait passes once the loaded picture's centre
        // shows it.
        waitFor(() -> shownColour(settings.findViewById(R.id.imgHeadPic)) == avatar);

        // Each startedBy consumes its intent, so each row's check sees only its own start.
        assertEquals(PersonalInfoActivity.class.getName(), startedBy(settings, R.id.rlytPersonalInfo));
        assertEquals(AccoutManageActivity.class.getName(), startedBy(settings, R.id.rlytAccount));
        assertEquals(HelpCategoryListActivity.class.getName(), startedBy(settings, R.id.rlytHelpCenter));
        assertEquals(MessageNotificationActivity.class.getName(), startedBy(settings, R.id.rlytMessage));
    }

    /** The theme screen from the Mine tab, with its colour list loaded. */
    private static ThemeActivity themeScreen(String userId) throws Exception {
        MineFragment mine = mineTab(userId);
        mine.getLlytChangeTheme().performClick();
        ThemeActivity theme = (ThemeActivity) next(mine.getActivity());
        RecyclerView list = theme.findViewById(R.id.rcylThemeColorList);
        // More than three rows means the colour list has loaded, so positions up to 3 can be
        // tapped.
        waitFor(() -> list.getChildCount() > 3);
        return theme;
    }

    @Test
    public void pickedThemeIsSavedAndMainScreenRestartsInIt() throws Exception { // C9
        ThemeActivity theme = themeScreen("2");
        RecyclerView list = theme.findViewById(R.id.rcylThemeColorList);
        // Position 2 is the third theme, so its picture is "theme_3" and its style is ThemePink3.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        int album = placeholderColour("theme_3");
        waitFor(() -> shownColour(theme.findViewById(R.id.imgThemePic)) == album);
        theme.findViewById(R.id.llytFinish).performClick();
        // The theme is saved when Finish is pressed, so the checks below run only after the screen
        // is finishing.
        waitFor(theme::isFinishing);

        assertEquals("#E83E8C", MyApplication.myPreferences.getThemeDarkColor());
        assertEquals("#F9CEE2", MyApplication.myPreferences.getThemeLightColor());
        assertEquals(R.style.ThemePink3, MyApplication.myPreferences.getThemeType());
        // The root background must already show the new dark colour.
        assertEquals(Color.parseColor("#E83E8C"),
                ((ColorDrawable) theme.findViewById(R.id.rlytRoot).getBackground()).getColor());
        // The choice must also reach the server's record for this user.
        assertEquals("#E83E8C", result("/i/userInfo.ashx?user_id=2").get("theme_dark_color").getAsString());

        // Peek keeps the intent in place, so next(theme) below can still start it.
        Intent restart = shadowOf(theme).peekNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);   // without it the old task is kept
        Activity main = next(theme);
        assertTrue(main instanceof MainMenuNewActivity);
        TypedValue primary = new TypedValue();
        // Resolving colorPrimary in the restarted screen's theme proves the saved style was
        // applied.
        main.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(Color.parseColor("#E83E8C"), primary.data);
    }

    @Test
    public void finishWithoutPickingAThemeIsRefusedAndChangesNothing() throws Exception { // C9
        ThemeActivity theme = themeScreen("5");
        while (shadowOf(theme).getNextStartedActivity() != null) ; // drops the main screen's permission request
        // No theme has been picked before Finish is pressed.
        theme.findViewById(R.id.llytFinish).performClick();
        // The latest dialog is the loading dialog that Finish shows. The checks wait until it is
        // gone.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertFalse(theme.isFinishing());
        assertNull(shadowOf(theme).getNextStartedActivity());
        // With no pick, the stored colour stays empty and the server keeps user 5's existing
        // colour.
        assertEquals("", MyApplication.myPreferences.getThemeDarkColor());
        assertEquals("#FA7298", result("/i/userInfo.ashx?user_id=5").get("theme_dark_color").getAsString());
    }

    /** Records the form fields of every setMessage request the app sends. */
    private static List<String> recordSwitchRequests() throws Exception {
        // A copy-on-write list lets the OkHttp threads add entries while the test thread reads the
        // size.
        List<String> sent = new CopyOnWriteArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/setting/message/setMessage.ashx")) {
                FormBody form = (FormBody) chain.request().body();
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < form.size(); i++) {
                    // user_id is skipped so the entries do not depend on the logged-in user. An
                    // entry reads like "key=sys_warn value=0".
                    if (!form.name(i).equals("user_id")) b.append(form.name(i)).append('=').append(form.value(i)).append(' ');
                }
                sent.add(b.toString().trim());
            }
            // Each request, recorded or not, still goes to the server.
            return chain.proceed(chain.request());
        }).build();
        Field field = OkGo.class.getDeclaredField("client");
        field.setAccessible(true);
        // Reflection replaces OkGo's private client, so every request the app sends passes through
        // the recorder.
        field.set(OkGo.getInstance(), client);
        return sent;
    }

    @Test
    public void notificationSwitchesSendInvertedValuesAndOnlyFailuresToast() throws Exception { // C10
        login("4");
        SettingActivity settings = launch(SettingActivity.class);
        Activity screen = open(settings, R.id.rlytMessage);
        Switch sys = screen.findViewById(R.id.btnSys);
        Switch like = screen.findViewById(R.id.btnLike);
        Switch fans = screen.findViewById(R.id.btnFuns);
        // The stored state is never loaded: every switch starts off.
        assertFalse(sys.isChecked() || like.isChecked() || fans.isChecked());
        // Recording starts after the initial state is read and before any switch is clicked.
        List<String> sent = recordSwitchRequests();
        try {
            // Sys is clicked twice: off to on sends value=0, and on to off sends value=1.
            sys.performClick();
            sys.performClick();
            like.performClick();
            fans.performClick();
            waitFor(() -> sent.size() == 4);
            // Idling the main looper runs the response callbacks, so a toast from a success would
            // show up before the check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(List.of("key=sys_warn value=0", "key=sys_warn value=1", "key=reply_warn value=0",
                    "key=follow_warn value=0"), sent);
            // None of the four successful saves showed a toast.
            assertNull(ShadowToast.getTextOfLatestToast());

            // As a guest, the next switch must be refused with the login toast.
            login("");
            fans.performClick();
            waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The finally block runs even when an assertion fails, so later tests do not record
            // through this interceptor.
            Field field = OkGo.class.getDeclaredField("client");
            field.setAccessible(true);
            field.set(OkGo.getInstance(), null);
        }
    }

    @Test
    public void clearingCacheAsksFirstAndRecomputesTheSize() throws Exception { // C11
        login("1");
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        // 5 × 1024 = 5120 bytes, which the screen shows as "5.0KB".
        Files.write(junk.toPath(), new byte[5 * 1024]);
        SettingActivity settings = launch(SettingActivity.class);
        assertEquals("5.0KB", text(settings, R.id.txtTrash));

        settings.findViewById(R.id.rlytClearTrash).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定清除缓存吗？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dialog click's work before the file and the size are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cancel keeps the file and the shown size.
        assertTrue(junk.exists());
        assertEquals("5.0KB", text(settings, R.id.txtTrash));

        settings.findViewById(R.id.rlytClearTrash).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes the cache contents and recomputes the size to "0KB".
        waitFor(() -> "0KB".equals(text(settings, R.id.txtTrash)));
        assertFalse(junk.exists());
        // Only the contents are removed; the cache directory itself remains.
        assertTrue(settings.getCacheDir().exists());
    }

    @Test
    public void ruleContactAgreementAndPrivacyRowsOpenTheirPages() throws Exception { // C12
        login("1");
        SettingActivity settings = launch(SettingActivity.class);
        // The three arrays are parallel: index i gives the row, the expected title and the page
        // name.
        int[] rows = {R.id.rlytZoneRule, R.id.rlytBusiness, R.id.rlytUserContract, R.id.rlytSecretPolicy};
        String[] titles = {"社区规范", "合作洽谈", "用户协议", "隐私政策"};
        String[] pages = {"zoneRule", "contact", "userAgreement", "secretPolicy"};
        for (int i = 0; i < rows.length; i++) {
            // Each loop pass opens a separate web screen from the same Settings screen.
            Activity web = open(settings, rows[i]);
            assertTrue(web instanceof CommonWebViewActivity);
            assertEquals(titles[i], text(web, R.id.txtTitle));
            WebView page = web.findViewById(R.id.webView);
            assertEquals("http://u.app-host.example/" + pages[i] + ".html", shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void helpCentreLeadsFromCategoryToQuestionToAnswer() throws Exception { // C13
        login("1");
        // Both help lists must recover from a failed first load with a manual refresh.
        refreshesAfterFailure(HelpCategoryListActivity.class, new Intent(), "账号与登录");
        // The expected question row is the first question the server lists for category 2.
        refreshesAfterFailure(HelpQuestionListActivity.class, new Intent().putExtra("category_id", "2")
                .putExtra("category_name", "产品与成分"), result("/setting/help/question.ashx?category_id=2")
                .getAsJsonArray("help_question_list").get(0).getAsJsonObject().get("question_name").getAsString());
        SettingActivity settings = launch(SettingActivity.class);
        Activity categories = open(settings, R.id.rlytHelpCenter);
        RecyclerView list = categories.findViewById(R.id.rcylHelpCenterList);
        // The four category names must all be shown before one is tapped.
        waitFor(() -> texts(list).containsAll(List.of("账号与登录", "产品与成分", "社区与发布", "其他问题")));

        tapRow(list, "产品与成分");
        Activity questions = next(categories);
        assertTrue(questions instanceof HelpQuestionListActivity);
        // The question screen's title comes from the category name it was opened with.
        assertEquals("产品与成分", text(questions, R.id.txtTitle));
        JsonObject first = result("/setting/help/question.ashx?category_id=2")
                .getAsJsonArray("help_question_list").get(0).getAsJsonObject();
        String name = first.get("question_name").getAsString();
        RecyclerView qlist = questions.findViewById(R.id.rcylHelpCenterList);
        waitFor(() -> texts(qlist).contains(name));

        tapRow(qlist, name);
        Activity details = next(questions);
        assertTrue(details instanceof HelpDetailsActivity);
        // The expected answer is read from the server for the first question's id.
        String answer = result("/setting/help/questionInfo.ashx?question_id=" + first.get("question_id").getAsString())
                .get("answer").getAsString();
        // The answer loads after the screen opens, so the test waits for it and then checks the
        // title.
        waitFor(() -> answer.equals(text(details, R.id.txtContent)));
        assertEquals(name, text(details, R.id.txtTitle));
    }
}
