/*
 * Drives the account screens end to end under Robolectric against the server that AppTest starts.
 * It logs in by storing a user id and then clicks views by id, and each test uses a different user
 * id. The tests check toasts, finishing activities and started intents. Where the effect lives on
 * the server, they also check its answers over http. The helpers type into fields and idle the
 * main looper, fill and submit the password form, and ask for an SMS code and read it back from
 * the codes the server printed.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.account.AccoutManageActivity;
import com.lanvaria.makeupsafe.activity.account.BindNewPhoneActivity;
import com.lanvaria.makeupsafe.activity.account.ChangePasswordActivity;
import com.lanvaria.makeupsafe.activity.account.CheckOldPhoneActivity;
import com.lanvaria.makeupsafe.activity.account.CheckPasswordActivity;
import com.lanvaria.makeupsafe.activity.login.LoginActivity;
import com.lanvaria.makeupsafe.activity.mine.SettingActivity;
import com.lanvaria.makeupsafe.fragment.MineFragment;
import com.lanvaria.makeupsafe.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B6–B11: the account screen: log out, masked phone, change password, change phone, lost phone, bind WeChat. */
public class AccountTest extends AppTest {

    /** B6: Mine → settings → account → log out clears the stored user, closes settings and restarts main as a guest. */
    @Test
    public void logoutClearsStoredUser() throws Exception {
        // The nickname is set so the test can see logout clear it. User 1's phone shows masked as
        // 138****0001 below.
        login("1");
        MyApplication.myPreferences.setNickName("小鹿酱");
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        // Index 3 is the Mine tab. Idling lets the fragment transaction commit, so the lookup by
        // tag finds the fragment.
        main.selectFragment(3);
        ShadowLooper.idleMainLooper();
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("bottomTab3");
        mine.getLlytSetting().performClick();
        Activity setting = next(main);
        assertTrue(setting instanceof SettingActivity);
        setting.findViewById(R.id.rlytAccount).performClick();
        Activity account = next(setting);
        // The phone number arrives from a server answer, so the test waits for it before pressing
        // logout.
        waitFor(() -> text(account, R.id.txtCeilPhone).equals("138****0001"));

        account.findViewById(R.id.btnLogout).performClick();
        // Both stored values are checked straight after the click, with no wait.
        assertEquals("", MyApplication.myPreferences.getUserId());
        assertEquals("", MyApplication.myPreferences.getNickName());
        assertTrue(account.isFinishing());
        assertTrue(setting.isFinishing());
        // The restart has to carry both NEW_TASK and CLEAR_TASK, so that it starts main in a new
        // task and drops the old screens.
        Intent restart = shadowOf(account).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The restart intent now runs with no user id, so tapping Mine has to start LoginActivity.
        MainMenuNewActivity guest = (MainMenuNewActivity) launch(MainMenuNewActivity.class, restart);
        guest.findViewById(R.id.llytMainTabMine).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    /** B7 and B11: the masked phone and "绑定"; binding WeChat toasts, and the screen reads "已绑定" on return. */
    @Test
    public void bindWechatShowsBoundOnReturn() throws Exception {
        login("7");
        // A controller is kept here instead of using launch, so that pause().resume() can play the
        // return from the WeChat screen.
        ActivityController<AccoutManageActivity> controller = Robolectric.buildActivity(AccoutManageActivity.class).setup();
        AccoutManageActivity account = controller.get();
        waitFor(() -> text(account, R.id.txtCeilPhone).equals("138****0007"));
        assertEquals("绑定", text(account, R.id.btnBindWechat));
        assertTrue(account.findViewById(R.id.btnBindWechat).isClickable());

        account.findViewById(R.id.btnBindWechat).performClick();
        Activity wx = next(account);
        assertTrue(wx instanceof WXEntryActivity);
        // The WeChat screen finishes by itself, and the bind result is then read from the latest
        // toast.
        waitFor(wx::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming plays coming back to the account screen. The button must then read
        // as bound and stop being clickable.
        controller.pause().resume();
        waitFor(() -> text(account, R.id.btnBindWechat).equals("已绑定"));
        assertFalse(account.findViewById(R.id.btnBindWechat).isClickable());
        // The openid the server should now hold is "wx_" followed by the install id stored in the
        // app's preferences.
        String openid = "wx_" + RuntimeEnvironment.getApplication().getSharedPreferences("wx_standin", Context.MODE_PRIVATE)
                .getString("install_id", "");
        assertTrue(http("/setting/account/info.ashx?user_id=7").contains(openid));
    }

    /** B8: the changed password is the one the next login needs. */
    @Test
    public void changedPasswordIsTheOneNextLoginNeeds() throws Exception {
        login("3");
        Activity account = launch(AccoutManageActivity.class);
        account.findViewById(R.id.rlytModifyPassword).performClick();
        Activity change = next(account);
        assertTrue(change instanceof ChangePasswordActivity);
        // 12345678 is user 3's current password. The logins below show that it is refused
        // afterwards and that changed33 works.
        fill(change, "12345678", "changed33", "changed33");
        change.findViewById(R.id.btnCommit).performClick();
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // An empty user id logs out, so the login screens run as a guest.
        login("");
        assertEquals("密码错误", passwordLogin("13800000003", "12345678"));
        assertEquals("登录成功", passwordLogin("13800000003", "changed33"));
        // A successful login stores the user id again: 3 for phone 13800000003.
        assertEquals("3", MyApplication.myPreferences.getUserId());
    }

    /** B8 rules: empty fields and a mismatch are refused on the screen without a request; a wrong old password by the server. */
    @Test
    public void changePasswordRefusesEmptyMismatchAndWrongOld() throws Exception {
        login("2");
        Activity change = launch(ChangePasswordActivity.class);
        // Each call leaves one field empty or mismatched and expects its own toast, and each time
        // the screen stays open.
        assertEquals("请输入旧密码", submit(change, "", "abcdefgh", "abcdefgh"));
        assertEquals("请输入新密码", submit(change, "12345678", "", "abcdefgh"));
        assertEquals("请确认密码", submit(change, "12345678", "abcdefgh", ""));
        assertEquals("新密码和确认密码不同", submit(change, "12345678", "abcdefgh", "abcdefgi"));
        // No dialog appeared during any of the refused submits.
        assertNull(ShadowDialog.getLatestDialog());
        // The server still takes the old password for this phone, so no refused submit changed it.
        assertTrue(http("/account/userPwdLogin.ashx?telephone=13800000002&password=12345678").contains("\"ok\""));

        // A wrong old password passes the screen's own checks. The server refuses it, and the
        // screen stays open.
        fill(change, "wrongold1", "abcdefgh", "abcdefgh");
        change.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }

    /** B9: old phone's code, then the new phone's code; the account screen shows the new phone on return. */
    @Test
    public void changeBoundPhoneWithBothCodes() throws Exception {
        login("5");
        ActivityController<AccoutManageActivity> controller = Robolectric.buildActivity(AccoutManageActivity.class).setup();
        AccoutManageActivity account = controller.get();
        waitFor(() -> text(account, R.id.txtCeilPhone).equals("138****0005"));
        account.findViewById(R.id.btnChangeCeilphone).performClick();
        Activity check = next(account);
        assertTrue(check instanceof CheckOldPhoneActivity);
        assertEquals("138****0005", text(check, R.id.txtCeilphone));
        check.findViewById(R.id.btnCommit).performClick();
        // With the code field empty, the toast comes at once, without waiting on the looper.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String code = sendCode(check, "13800000005");
        // This guarantees a wrong code: 000000 is used unless it is the real code, and then 111111
        // is used.
        type(check, R.id.edtPhoneCode, code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        type(check, R.id.edtPhoneCode, code);
        check.findViewById(R.id.btnCommit).performClick();
        // The check screen finishes after it starts the bind screen, which next then launches.
        waitFor(check::isFinishing);
        Activity bind = next(check);
        assertTrue(bind instanceof BindNewPhoneActivity);

        // 13800000001 is already user 1's phone, so asking for a code for it has to toast that the
        // number is taken.
        type(bind, R.id.edtNewCeilphone, "13800000001");
        bind.findViewById(R.id.txtGetPhoneCode).performClick();
        waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.edtNewCeilphone, "13900000005");
        // sendCode reads the real code for the new number from the server's output.
        type(bind, R.id.edtPhoneCode, sendCode(bind, "13900000005"));
        bind.findViewById(R.id.btnCommit).performClick();
        waitFor(bind::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        // After the return, the account screen must show the new number, masked the same way.
        controller.pause().resume();
        waitFor(() -> text(account, R.id.txtCeilPhone).equals("139****0005"));
    }

    /** B10: lost old phone → dialog → password check; a wrong password is refused, the right one opens the next screen. */
    @Test
    public void lostPhoneChecksPassword() throws Exception {
        login("4");
        // The screen is started directly, with the full and masked phone as extras.
        Activity check = launch(CheckOldPhoneActivity.class,
                new Intent().putExtra("phone", "13800000004").putExtra("phoneShow", "138****0004"));
        check.findViewById(R.id.llytPhoneLost).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and starts nothing.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(check).getNextStartedActivity());

        check.findViewById(R.id.llytPhoneLost).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Confirming closes the dialog and opens the password check.
        dialog.findViewById(R.id.btnCommit).performClick();
        assertFalse(dialog.isShowing());
        Activity pwd = next(check);
        assertTrue(pwd instanceof CheckPasswordActivity);

        // The fields are checked one at a time, old phone before password, and each missing field
        // has its own toast.
        pwd.findViewById(R.id.btnCommit).performClick();
        assertEquals("请输入原手机号", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.edtOldCeilphone, "13800000004");
        pwd.findViewById(R.id.btnCommit).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.edtPassword, "wrongpass");
        pwd.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pwd).getNextStartedActivity());

        type(pwd, R.id.edtPassword, "12345678");
        pwd.findViewById(R.id.btnCommit).performClick();
        // peek leaves the started intent in place, so next can still take it below.
        waitFor(() -> shadowOf(pwd).peekNextStartedActivity() != null);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(next(pwd) instanceof ChangePasswordActivity);
    }

    /** Logs in through the login screens; returns the toast the password screen shows. */
    private static String passwordLogin(String phone, String password) throws Exception {
        Activity login = launch(LoginActivity.class);
        type(login, R.id.edtCeilPhone, phone);
        login.findViewById(R.id.btnCommit).performClick();
        Activity screen = next(login);
        type(screen, R.id.edtLoginPassword, password);
        // The toast count is taken before the click, so the wait ends on the new toast even when
        // its text matches an earlier one.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String sendCode(Activity screen, String phone) {
        // The old entry is removed first, so the wait only sees a code printed for this request.
        smsCodes.remove(phone);
        screen.findViewById(R.id.txtGetPhoneCode).performClick();
        waitFor(() -> smsCodes.containsKey(phone));
        // The button's text changes to its countdown form once the code request has gone out.
        waitFor(() -> text(screen, R.id.txtGetPhoneCode).startsWith("重新获取"));
        assertFalse(screen.findViewById(R.id.txtGetPhoneCode).isEnabled());   // no second code while counting down
        return smsCodes.get(phone);
    }

    private static String submit(Activity change, String old, String pwd, String confirm) {
        fill(change, old, pwd, confirm);
        change.findViewById(R.id.btnCommit).performClick();
        // A refused submit must leave the screen open. The toast read afterwards is the latest one
        // shown.
        assertFalse(change.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void fill(Activity change, String old, String pwd, String confirm) {
        type(change, R.id.edtOldPassword, old);
        type(change, R.id.edtNewPassword, pwd);
        type(change, R.id.edtConfirmPassword, confirm);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        // Idling the main looper lets any work posted by the text change run before the next step.
        ShadowLooper.idleMainLooper();
    }

}
