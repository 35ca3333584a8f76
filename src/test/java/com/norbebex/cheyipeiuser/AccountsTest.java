/*
 * Robolectric tests that drive the account screens the way a user would: registering with an SMS
 * code, logging in on the phone and Cheyi tabs, being asked about a device in use elsewhere,
 * auto-login, resetting and changing the password, and logging out. Each test types into fields
 * and taps views through AppTestBase helpers, which idle the main looper, while the server started
 * by AppTestBase answers requests. Replies arrive asynchronously, so results are polled with
 * waitFor, waitForToast or waitForNext. The tests then check the server's records, the
 * CHEYI_USER_INFO preferences, the static fields of UserConstants and the latest toast.
 */
package com.norbebex.cheyipeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.db.UserInfoDao;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.ChangePwdActivity;
import com.norbebex.cheyipeiuser.ui.activity.MoneySearchActivity;
import com.norbebex.cheyipeiuser.ui.activity.SettingActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserAgreeActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserLaunchOrderActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserLoginActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserMainActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserRegisterActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserResetPwdActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTestBase {
    /**
     * Every helper types this number, and server records are looked up by it.
     */
    private static final String PHONE = "13800000001";

    /**
     * The wait is needed because click asserts that the view is shown and enabled. The login
     * screen is then built from the intent that the tap started.
     */
    private UserLoginActivity loginScreen() {
        UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.main_login).getVisibility() == android.view.View.VISIBLE);
        click(main, R.id.main_login);
        return open(UserLoginActivity.class, next(main, UserLoginActivity.class));
    }

    /**
     * Taps commit on whichever login tab is selected and does not wait for the reply, so callers
     * wait for a toast or for the next screen.
     */
    private void logIn(UserLoginActivity login, String password) {
        type(login, R.id.user_login_ed, PHONE);
        type(login, R.id.user_login_pwd_ed, password);
        click(login, R.id.user_login_commit_btn);
    }

    /** Asks for a code for PHONE and fills the form with the code the phone received. */
    private void fillRegistration(UserRegisterActivity register) {
        type(register, R.id.register_phone_no_ed, PHONE);
        // Waiting for the sent toast makes sure the request was answered before server.smsCode is
        // read for PHONE.
        click(register, R.id.register_get_phone_no_btn);
        waitForToast("验证码已发送");
        type(register, R.id.register_code_no_ed, server.smsCode("REGISTER", PHONE));
        type(register, R.id.register_name_ed, "张");
        type(register, R.id.register_pwd_ed, "secret1");
        type(register, R.id.register_pwd_ed_again, "secret1");
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.main_register).getVisibility() == android.view.View.VISIBLE);
        click(main, R.id.main_register);
        UserRegisterActivity register = open(UserRegisterActivity.class, next(main, UserRegisterActivity.class));

        fillRegistration(register);
        click(register, R.id.register_info);
        next(register, UserAgreeActivity.class);
        // The agreement box is already checked; registerChecksTheAgreementBeforeSending shows that
        // a single tap clears it.
        assertTrue(((android.widget.CheckBox) register.findViewById(R.id.register_checkbox)).isChecked());
        click(register, R.id.register_commit_btn);

        // A successful registration moves to the login screen, and the server record holds exactly
        // the typed name and password.
        waitForNext(register, UserLoginActivity.class);
        assertEquals("secret1", server.user(PHONE).password);
        assertEquals("张", server.user(PHONE).name);
    }

    @Test
    public void registrationAnsweredAfterTheUserLeftIsIgnored() {
        // The controller is kept so the test can drive pause, stop and destroy itself.
        ActivityController<UserRegisterActivity> screen = Robolectric.buildActivity(UserRegisterActivity.class,
                new Intent().putExtra("type", "1")).setup();
        fillRegistration(screen.get());
        // The screen is left before the main looper runs the reply.
        screen.get().findViewById(R.id.register_commit_btn).performClick();
        // The dialog shown at commit is kept so the test can tell when the reply has been handled
        // after the screen is gone.
        Dialog registering = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        // The dialog closes only when the late reply has been processed on the destroyed screen.
        // The server must still have stored the registration.
        waitFor(() -> !registering.isShowing());
        assertEquals("张", server.user(PHONE).name);
    }

    @Test
    public void registerRefusesAWrongCodeAndATakenPhone() {
        server.addUser("13800000002", "secret1", "李");
        UserRegisterActivity register = open(UserRegisterActivity.class, new Intent().putExtra("type", "1"));
        type(register, R.id.register_phone_no_ed, "13800000002");
        click(register, R.id.register_get_phone_no_btn);
        // A number that is already registered is refused as soon as a code is asked for.
        waitForToast("该手机号已注册");

        // fillRegistration switches the phone field back to PHONE, which is free, so only the code
        // can be wrong.
        fillRegistration(register);
        // Picks a code that is sure to differ from the real one. If the sent code is "000000" the
        // test types "111111"; otherwise it types "000000".
        type(register, R.id.register_code_no_ed, "000000".equals(server.smsCode("REGISTER", PHONE)) ? "111111" : "000000");
        click(register, R.id.register_commit_btn);
        waitForToast("验证码错误");
        assertNull(server.user(PHONE));
    }

    @Test
    public void registerChecksTheAgreementBeforeSending() {
        UserRegisterActivity register = open(UserRegisterActivity.class, new Intent().putExtra("type", "1"));
        fillRegistration(register);
        click(register, R.id.register_checkbox);
        click(register, R.id.register_commit_btn);
        // The toast is read right after the tap without waiting, so the refusal must come from the
        // tap itself, and no user reaches the server.
        assertEquals("请选择注册协议", ShadowToast.getTextOfLatestToast());
        assertNull(server.user(PHONE));
    }

    @Test
    public void logInStoresTheLoginAndOpensTheHomeScreen() {
        server.addUser(PHONE, "secret1", "张");
        UserLoginActivity login = loginScreen();
        // The wrong password is tried first on the same screen. This shows that a failed attempt
        // leaves the form usable for the next one.
        logIn(login, "wrong99");
        waitForToast("用户名或密码错误");

        logIn(login, "secret1");
        waitForNext(login, UserLaunchOrderActivity.class);
        // After success the app keeps auto-login on and stores the plain password under
        // CHEYI_USER_INFO. It also sets USER_LOGIN_ONLY_ID to the server's user id and saves user
        // JSON whose name field is the phone number.
        SharedPreferences sp = login.getSharedPreferences(UserConstants.CHEYI_USER_INFO, Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("cheyi_user_auto_login", false));
        assertEquals("secret1", sp.getString("cheyi_user_pwd", ""));
        assertEquals(server.user(PHONE).id, UserConstants.USER_LOGIN_ONLY_ID);
        assertTrue(new UserInfoDao(login).getUserInfo().contains("\"name\":\"" + PHONE + "\""));
    }

    /**
     * Selects the login_tab_cy_rl tab before filling the same two fields, so the name may be a B2B
     * account name rather than a phone number.
     */
    private static void logInOnTheCheyiTab(UserLoginActivity login, String name, String password) {
        click(login, R.id.login_tab_cy_rl);
        type(login, R.id.user_login_ed, name);
        type(login, R.id.user_login_pwd_ed, password);
        click(login, R.id.user_login_commit_btn);
    }

    @Test
    public void aCheyiAccountLogsInOnItsTabAndSeesItsDeliveryMoney() {
        server.addB2BAccount("cy001", "b2bpass");
        // A credit of 88 is expected to show as "￥88.00", with two decimals.
        server.creditDeliveryMoney("cy001", 88);
        UserLoginActivity login = loginScreen();
        logInOnTheCheyiTab(login, "cy001", "b2bpass");
        // The home screen is built from the exact intent the login started, so it gets the same
        // extras the app passed.
        UserLaunchOrderActivity home = open(UserLaunchOrderActivity.class, waitForNext(login, UserLaunchOrderActivity.class));
        click(home, R.id.rl_money_search);
        MoneySearchActivity money = open(MoneySearchActivity.class, next(home, MoneySearchActivity.class));
        // The amount appears only after a reply, so the text is polled. text returns "" while the
        // view is missing.
        waitFor(() -> text(money, R.id.tv_number).equals("￥88.00"));
    }

    @Test
    public void eachTabFindsOnlyItsOwnAccounts() {
        server.addB2BAccount("cy001", "b2bpass");
        server.addUser(PHONE, "secret1", "张");
        UserLoginActivity login = loginScreen();
        // A phone user is unknown on the Cheyi tab.
        logInOnTheCheyiTab(login, PHONE, "secret1");
        waitForToast("该帐号不存在");
        // The wrong-password toast has different text from the toasts before and after it. Because
        // of this, the final waitForToast cannot pass on the first "该帐号不存在" toast.
        logInOnTheCheyiTab(login, "cy001", "wrong99");
        waitForToast("用户名或密码错误");
        // The login_tab_md_rl tab does not find the B2B account, even with its right password.
        click(login, R.id.login_tab_md_rl);
        type(login, R.id.user_login_ed, "cy001");
        type(login, R.id.user_login_pwd_ed, "b2bpass");
        click(login, R.id.user_login_commit_btn);
        waitForToast("该帐号不存在");
    }

    @Test
    public void logInChecksEmptyFields() {
        UserLoginActivity login = loginScreen();
        // Both empty-field checks are read without waiting, so they happen on the tap itself. The
        // phone is checked before the password.
        click(login, R.id.user_login_commit_btn);
        assertEquals("手机号码不能为空.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_login_ed, PHONE);
        click(login, R.id.user_login_commit_btn);
        assertEquals("密码不能为空.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAccountInUseElsewhereAsksBeforeLoggingIn() {
        // A device value that differs from this phone marks the account as being in use elsewhere.
        server.addUser(PHONE, "secret1", "张").device = "another-phone";
        UserLoginActivity login = loginScreen();
        logIn(login, "secret1");
        // The question appears only after the login reply, so the test polls for it before reading
        // the dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Confirming with the positive button logs in anyway. The server then records a different
        // device for the account.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForNext(login, UserLaunchOrderActivity.class);
        assertFalse("another-phone".equals(server.user(PHONE).device));
    }

    @Test
    public void aSavedLoginLogsInByItself() {
        server.addUser(PHONE, "secret1", "张");
        // The saved login is written with commit, which is synchronous, before the main screen is
        // built, so the screen finds the values at start.
        SharedPreferences sp = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences(UserConstants.CHEYI_USER_INFO, Context.MODE_PRIVATE);
        sp.edit().putBoolean("cheyi_user_auto_login", true).putString("cheyi_user_id", PHONE)
                .putString("cheyi_user_pwd", "secret1").commit();
        UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        // No tap happens here: the main screen itself starts the home screen.
        waitForNext(main, UserLaunchOrderActivity.class);
        assertEquals(server.user(PHONE).id, UserConstants.USER_LOGIN_ONLY_ID);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        server.addUser(PHONE, "secret1", "张");
        UserLoginActivity login = loginScreen();
        click(login, R.id.user_login_get_pwd_btn);
        UserResetPwdActivity reset = open(UserResetPwdActivity.class, next(login, UserResetPwdActivity.class));
        type(reset, R.id.user_reset_pwd_ed, PHONE);
        click(reset, R.id.user_reset_get_pwd_btn);
        // The get-code button becomes unclickable once the request is handled, which signals that
        // the code can be read from server.
        waitFor(() -> !reset.findViewById(R.id.user_reset_get_pwd_btn).isClickable());
        // Reset codes are looked up under "BACKPASSWORD", kept apart from the "REGISTER" codes.
        type(reset, R.id.user_reset_yanzheng_ed, server.smsCode("BACKPASSWORD", PHONE));
        type(reset, R.id.user_reset_pwd, "newpass1");
        type(reset, R.id.user_reset_pwd_again, "newpass1");
        click(reset, R.id.user_reset_pwd_commit_btn);
        // On success the reset screen finishes itself, and only then is the new password checked.
        waitFor(reset::isFinishing);
        assertEquals("newpass1", server.user(PHONE).password);
    }

    @Test
    public void changePasswordFromSettingsThenLogInAgain() {
        // Logs in by id alone, without a login screen, so SettingActivity can be opened directly.
        UserConstants.USER_LOGIN_ONLY_ID = server.addUser(PHONE, "secret1", "张").id;
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.getSharedPreferences(UserConstants.CHEYI_USER_INFO, Context.MODE_PRIVATE).edit()
                .putBoolean("cheyi_user_auto_login", true).putString("cheyi_user_id", PHONE)
                .putString("cheyi_user_pwd", "secret1").commit();
        click(settings, R.id.settint_alter_rl);
        ChangePwdActivity change = open(ChangePwdActivity.class, next(settings, ChangePwdActivity.class));
        type(change, R.id.last_pwd_ed, "wrong99");
        type(change, R.id.new_pwd_ed, "newpass1");
        type(change, R.id.again_new_pwd_ed, "newpass1");
        click(change, R.id.rigth_btn);
        // A wrong old password is rejected by the server, so the test waits for the toast.
        waitForToast("原密码错误");

        // The old-password field still holds "wrong99". The mismatch between the new entries is
        // caught on the tap, so the toast is read at once.
        type(change, R.id.new_pwd_ed, "newpass1");
        type(change, R.id.again_new_pwd_ed, "other22");
        click(change, R.id.rigth_btn);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // The new-password field still holds "newpass1" from the line above; only the old password
        // and the confirmation are corrected.
        type(change, R.id.last_pwd_ed, "secret1");
        type(change, R.id.again_new_pwd_ed, "newpass1");
        click(change, R.id.rigth_btn);
        waitForToast("密码修改成功");
        assertEquals("newpass1", server.user(PHONE).password);
        assertTrue(change.isFinishing());

        // The latest toast is still the change message and no screen was started. This shows that
        // the main screen neither logs in with the saved password nor shows a toast of its own.
        UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.main_login).getVisibility() == android.view.View.VISIBLE);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logOutReturnsToTheLauncherScreen() {
        // The device matches this phone, so logging out acts on an account that is logged in here.
        server.addUser(PHONE, "secret1", "张").device = "this-phone";
        UserConstants.USER_LOGIN_ID = PHONE;
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.getSharedPreferences(UserConstants.CHEYI_USER_INFO, Context.MODE_PRIVATE).edit()
                .putBoolean("cheyi_user_auto_login", true).commit();
        click(settings, R.id.exit_user_rl);
        // Logging out asks first, and the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main screen is started with the "exitin" extra set to true.
        Intent back = waitForNext(settings, UserMainActivity.class);
        assertTrue(back.getBooleanExtra("exitin", false));
        // The default passed to getBoolean is true, so this check passes only if false was
        // actually stored.
        assertFalse(settings.getSharedPreferences(UserConstants.CHEYI_USER_INFO, Context.MODE_PRIVATE)
                .getBoolean("cheyi_user_auto_login", true));
        // Logging out also stops JPush push delivery for the app.
        assertTrue(JPushInterface.isPushStopped(settings));
        assertTrue(settings.isFinishing());
    }
}
