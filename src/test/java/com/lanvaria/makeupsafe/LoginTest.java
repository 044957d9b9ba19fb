/*
 * Exercises each login path through Robolectric. The phone screen leads to the password screen,
 * and from there SMS-code login and the forgotten-password flow branch off. The WeChat button
 * leads either straight into an account or through phone binding, an SMS code and a new password.
 * Each test types into views, clicks, and waits for screens or toasts. It then checks the user id
 * and nickname stored in MyApplication.myPreferences and, through direct server calls, what the
 * server now accepts. smsCodes supplies the code the server sent; a phone's entry is removed
 * before a send, so a wait for that key ends only once a new code is recorded.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.login.LoginActivity;
import com.lanvaria.makeupsafe.activity.login.LoginPasswordActivity;
import com.lanvaria.makeupsafe.activity.login.LoginPasswordWxActivity;
import com.lanvaria.makeupsafe.activity.login.LoginPhoneWxActivity;
import com.lanvaria.makeupsafe.activity.login.LoginSmsCodeActivity;
import com.lanvaria.makeupsafe.activity.login.LoginSmsCodeWxActivity;
import com.lanvaria.makeupsafe.activity.login.SettingPasswordActivity;
import com.lanvaria.makeupsafe.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1–B5: logging in by password, SMS code and WeChat, and resetting a forgotten password. */
public class LoginTest extends AppTest {

    /** B1: phone, then password; the user is stored, both login screens close and the main screen restarts. */
    @Test
    public void passwordLoginStoresUserAndRestartsMain() throws Exception {
        // The login screen is started with the intent its companion builds for the application
        // context.
        LoginActivity login = launch(LoginActivity.class, LoginActivity.Companion.createIntent(RuntimeEnvironment.getApplication()));
        Activity password = toPassword(login, "13800000002");
        type(password, R.id.edtLoginPassword, "12345678");
        password.findViewById(R.id.btnCommit).performClick();
        // The password screen finishing marks the end of the login request; the stored values are
        // checked only after it.
        waitFor(password::isFinishing);

        assertEquals("2", MyApplication.myPreferences.getUserId());
        assertEquals("成分党阿琳", MyApplication.myPreferences.getNickName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertMainRestarted(password);
    }

    /** B1 rules: an empty or short phone goes nowhere; a wrong password or an unknown phone is refused and nothing is stored. */
    @Test
    public void badPhoneOrPasswordIsRefused() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // With no phone typed, the click is answered only with a toast.
        login.findViewById(R.id.btnCommit).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Eight digits leave the button unclickable. Ten digits get past that check but are
        // refused on click and start nothing.
        type(login, R.id.edtCeilPhone, "13800000");
        assertFalse(login.findViewById(R.id.btnCommit).isClickable());
        type(login, R.id.edtCeilPhone, "1380000001");
        login.findViewById(R.id.btnCommit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The same phone screen is reused for each try. The unknown phone gets the password that
        // works elsewhere, so only the phone can cause the refusal.
        Activity password = toPassword(login, "13800000001");
        assertPasswordRefused(password, "87654321", "密码错误");
        Activity unknown = toPassword(login, "13911112222");
        assertPasswordRefused(unknown, "12345678", "该手机号未注册");
    }

    /** B2: the code the server sent logs in; a wrong code is refused first. */
    @Test
    public void smsCodeLoginStoresUser() throws Exception {
        Activity password = toPassword(launch(LoginActivity.class), "13800000003");
        // The old code is removed first, so the wait below ends only after the SMS screen has
        // requested a new one.
        smsCodes.remove("13800000003");
        password.findViewById(R.id.txtSmsCodeLogin).performClick();
        Activity sms = started(password);
        assertTrue(sms instanceof LoginSmsCodeActivity);
        waitFor(() -> smsCodes.containsKey("13800000003"));
        assertEquals("+86 13800000003", text(sms, R.id.txtPhoneSend));
        // One second of main-looper time moves the resend countdown, and the label must then read
        // a value starting with 5.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(text(sms, R.id.txtSmsCode).startsWith("重新获取 5"));
        // Sixty more seconds end the countdown, so the label accepts a click to resend.
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        smsCodes.remove("13800000003");
        sms.findViewById(R.id.txtSmsCode).performClick();   // resend once the countdown is over
        waitFor(() -> smsCodes.containsKey("13800000003"));

        String code = smsCodes.get("13800000003");
        // The wrong code is whichever of two fixed codes differs from the sent one, so it can
        // never match. If the server sent 000000, then 111111 is typed.
        type(sms, R.id.verificationcodeview, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused code the user id is still empty.
        assertEquals("", MyApplication.myPreferences.getUserId());

        // Filling in the full code is enough to submit it; no button is clicked.
        type(sms, R.id.verificationcodeview, code);
        waitFor(() -> "3".equals(MyApplication.myPreferences.getUserId()));
        assertEquals("敏感肌日记", MyApplication.myPreferences.getNickName());
        assertMainRestarted(sms);
    }

    /** B3: forgot password → SMS → new password; both screens close and only the new password logs in. */
    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        Activity password = toPassword(login, "13800000004");
        smsCodes.remove("13800000004");
        password.findViewById(R.id.txtForgetPassword).performClick();
        Activity sms = started(password);
        waitFor(() -> smsCodes.containsKey("13800000004"));
        type(sms, R.id.verificationcodeview, smsCodes.get("13800000004"));
        // The correct code moves straight on to the password-setting screen.
        Activity set = next(sms);
        assertTrue(set instanceof SettingPasswordActivity);
        // The hint masks the middle four digits, so 13800000004 shows as 138****0004.
        assertEquals("为您的138****0004账号设置登录密码", text(set, R.id.txtAccoutHint));
        // While the password field is empty, the button is not clickable.
        assertFalse(set.findViewById(R.id.btnCommit).isClickable());

        type(set, R.id.edtSettingPassword, "newpass44");
        set.findViewById(R.id.btnCommit).performClick();
        waitFor(set::isFinishing);
        assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(sms.isFinishing());

        // On the same password screen, the old password 12345678 must now be refused and the new
        // one must log user 4 in.
        assertPasswordRefused(password, "12345678", "密码错误");
        type(password, R.id.edtLoginPassword, "newpass44");
        password.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> "4".equals(MyApplication.myPreferences.getUserId()));
    }

    /** B3 rules: the hint masks exactly digits 4–7; a phone with no account or a wrong code is refused and the screen stays. */
    @Test
    public void resetForUnknownPhoneIsRefused() throws Exception {
        // 13800000000 has no account. 123456 is typed without waiting for a sent code, and the
        // flow still reaches the password-setting screen.
        Activity password = toPassword(launch(LoginActivity.class), "13800000000");
        password.findViewById(R.id.txtForgetPassword).performClick();
        Activity sms = next(password);
        type(sms, R.id.verificationcodeview, "123456");
        Activity set = next(sms);
        assertEquals("为您的138****0000账号设置登录密码", text(set, R.id.txtAccoutHint));

        type(set, R.id.edtSettingPassword, "newpass00");
        set.findViewById(R.id.btnCommit).performClick();
        // The wait ends once a dialog has been shown and closed again; the screen must then still
        // be open.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(set.isFinishing());
        // The server is asked directly whether the new password logs in, and its answer must lack
        // the ok marker.
        assertFalse(http("/account/userPwdLogin.ashx?telephone=13800000000&password=newpass00").contains("\"ok\""));

        password = toPassword(launch(LoginActivity.class), "13800000005");
        smsCodes.remove("13800000005");
        password.findViewById(R.id.txtForgetPassword).performClick();
        sms = next(password);
        waitFor(() -> smsCodes.containsKey("13800000005"));
        // As in the SMS test, the typed code is the one of two fixed codes that differs from the
        // sent code.
        type(sms, R.id.verificationcodeview, smsCodes.get("13800000005").equals("123456") ? "654321" : "123456");
        set = next(sms);
        type(set, R.id.edtSettingPassword, "newpass55");
        set.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(set.isFinishing());
        // The original password must still work for 13800000005, proving the server changed
        // nothing.
        assertTrue(http("/account/userPwdLogin.ashx?telephone=13800000005&password=12345678").contains("\"ok\""));
    }

    /** B4: a WeChat already bound to an account logs straight in. */
    @Test
    public void boundWechatLogsIn() throws Exception {
        // User 6 is bound on the server to the open id wx_ plus an install id, and the same
        // install id is stored in the wx_standin preferences. The new-account test builds the open
        // id the same way.
        http("/setting/thirdParty/bindAccount.ashx?user_id=6&wxOpenId=wx_t1boundinstall&nickname=x");
        RuntimeEnvironment.getApplication().getSharedPreferences("wx_standin", Context.MODE_PRIVATE)
                .edit().putString("install_id", "t1boundinstall").commit();
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.imgWechatLogin).performClick();
        // The login screen closes as soon as the WeChat button is tapped, before any answer
        // arrives.
        assertTrue(login.isFinishing());
        Activity wx = next(login);
        assertTrue(wx instanceof WXEntryActivity);
        waitFor(wx::isFinishing);

        assertEquals("6", MyApplication.myPreferences.getUserId());
        assertEquals("早睡的猫", MyApplication.myPreferences.getNickName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertMainRestarted(wx);
    }

    /** B5: a new WeChat binds a phone, checks the SMS code and sets a password; the account then logs in both ways. */
    @Test
    public void firstWechatLoginBindsPhoneAndSetsPassword() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.imgWechatLogin).performClick();
        Activity wx = next(login);
        // A WeChat login with no bound account leads to the phone-binding screen, and the WeChat
        // entry screen closes.
        Activity phone = started(wx);
        assertTrue(phone instanceof LoginPhoneWxActivity);
        assertTrue(wx.isFinishing());

        // A seven-digit phone is refused with a toast.
        type(phone, R.id.edtCeilPhone, "1390000");
        phone.findViewById(R.id.btnCommit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        smsCodes.remove("13900000055");
        type(phone, R.id.edtCeilPhone, "13900000055");
        phone.findViewById(R.id.btnCommit).performClick();
        Activity sms = started(phone);
        assertTrue(sms instanceof LoginSmsCodeWxActivity);
        waitFor(() -> smsCodes.containsKey("13900000055"));
        // 61 seconds outlast the resend countdown, so the resend click below is accepted.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        smsCodes.remove("13900000055");
        sms.findViewById(R.id.txtSmsCode).performClick();
        waitFor(() -> smsCodes.containsKey("13900000055"));
        type(sms, R.id.verificationcodeview, smsCodes.get("13900000055"));
        Activity set = started(sms);
        assertTrue(set instanceof LoginPasswordWxActivity);
        assertEquals("为您的139****0055账号设置登录密码", text(set, R.id.txtAccoutHint));
        assertFalse(set.findViewById(R.id.btnCommit).isClickable());

        type(set, R.id.edtSettingPassword, "wxpass555");
        set.findViewById(R.id.btnCommit).performClick();
        // The new account's id is not known in advance, so login counts as done once any user id
        // is stored.
        waitFor(() -> !MyApplication.myPreferences.getUserId().isEmpty());
        assertTrue(MyApplication.myPreferences.getNickName().startsWith("微信用户"));
        assertMainRestarted(set);
        assertTrue(http("/account/userPwdLogin.ashx?telephone=13900000055&password=wxpass555").contains("\"ok\""));
        // The open id is wx_ plus the install id kept in the wx_standin preferences, so the server
        // can be asked whether that WeChat id is now bound.
        String openid = "wx_" + RuntimeEnvironment.getApplication().getSharedPreferences("wx_standin", Context.MODE_PRIVATE)
                .getString("install_id", "");
        assertTrue(http("/callback/notifyWeixin.ashx?wxOpenId=" + openid).contains("\"ok\""));
    }

    /** B5 rules: a wrong SMS code keeps the user on the code screen. */
    @Test
    public void wechatBindRefusesWrongCode() throws Exception {
        // The SMS screen is launched directly, with the phone, open id and profile extras it
        // reads. Before that, the phone is tied to the open id on the server.
        Intent intent = new Intent().putExtra("ceil_phone", "13900000066").putExtra("openId", "wx_t1wrongcode")
                .putExtra("nickname", "n").putExtra("sex", 1).putExtra("headimgurl", "").putExtra("province", "")
                .putExtra("city", "").putExtra("country", "");
        http("/account/setMobile.ashx?telephone=13900000066&wxOpenId=wx_t1wrongcode");
        smsCodes.remove("13900000066");
        Activity sms = launch(LoginSmsCodeWxActivity.class, intent);
        waitFor(() -> smsCodes.containsKey("13900000066"));
        type(sms, R.id.verificationcodeview, smsCodes.get("13900000066").equals("123456") ? "654321" : "123456");
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(sms).getNextStartedActivity());
        assertFalse(sms.isFinishing());
    }

    /** Types the phone on the login screen and opens the password screen. */
    private static Activity toPassword(Activity login, String phone) throws Exception {
        type(login, R.id.edtCeilPhone, phone);
        // A full 11-digit phone must make the button clickable.
        assertTrue(login.findViewById(R.id.btnCommit).isClickable());
        login.findViewById(R.id.btnCommit).performClick();
        Activity password = next(login);
        assertTrue(password instanceof LoginPasswordActivity);
        return password;
    }

    private static void assertPasswordRefused(Activity password, String pwd, String msg) {
        // Toasts are cleared first, so an earlier toast with the same text cannot end the wait
        // early.
        ShadowToast.reset();
        type(password, R.id.edtLoginPassword, pwd);
        password.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(password.isFinishing());
        // An empty user id means nobody is logged in.
        assertEquals("", MyApplication.myPreferences.getUserId());
    }

    private static void assertMainRestarted(Activity from) {
        Intent main = shadowOf(from).getNextStartedActivity();
        assertEquals(MainMenuNewActivity.class.getName(), main.getComponent().getClassName());
        // CLEAR_TASK and NEW_TASK are both required, so the main screen starts as the only
        // activity of a fresh task.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The activity the given one starts next, once a server answer has made it start one. */
    private static Activity started(Activity from) throws Exception {
        // Peeking leaves the intent queued, so next still receives it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        // The main looper is run after the text change, so any work it posted is done before the
        // caller checks views.
        ShadowLooper.idleMainLooper();
    }

}
