/*
 * Drives the app's rider-facing screens under Robolectric against a StubServer, one JUnit test per
 * flow. The flows are password, SMS and forgotten-password login, password change and logout,
 * splash routing, the tabs' token check, input rules, tap debouncing, the update and install path,
 * news paging, help and contact, back-to-exit, feedback, about and several simple screens. Each
 * test opens activities through the Stub helpers, types and taps by view id, and waits with await
 * until the screen reacts. It then checks toasts, started intents, PrefsHelper values and, through
 * call and code, the server's own answers. The private methods at the end hold steps that are
 * repeated within or across tests.
 */
package com.belrifen.travel.ui;

import static com.belrifen.travel.Stub.await;
import static com.belrifen.travel.Stub.call;
import static com.belrifen.travel.Stub.click;
import static com.belrifen.travel.Stub.code;
import static com.belrifen.travel.Stub.idle;
import static com.belrifen.travel.Stub.later;
import static com.belrifen.travel.Stub.next;
import static com.belrifen.travel.Stub.open;
import static com.belrifen.travel.Stub.popup;
import static com.belrifen.travel.Stub.registered;
import static com.belrifen.travel.Stub.tap;
import static com.belrifen.travel.Stub.tel;
import static com.belrifen.travel.Stub.text;
import static com.belrifen.travel.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belrifen.stub.StubServer;
import com.belrifen.travel.R;
import com.belrifen.travel.Stub;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.ui.activity.MainActivity;
import com.belrifen.travel.ui.activity.StoreActivity;
import com.belrifen.travel.ui.activity.common.CommonResultActivity;
import com.belrifen.travel.ui.activity.common.CommonWebViewActivity;
import com.belrifen.travel.ui.activity.home.DemoActivity;
import com.belrifen.travel.ui.activity.home.HomeNewsActivity;
import com.belrifen.travel.ui.activity.personal.PersonalHelpCenterActivity;
import com.belrifen.travel.ui.activity.personal.PersonalSettingActivity;
import com.belrifen.travel.ui.activity.riding.RidingCodeCitySelectActivity;
import com.belrifen.travel.ui.activity.riding.RidingCodeRulesActivity;
import com.belrifen.travel.ui.activity.setting.SettingAboutActivity;
import com.belrifen.travel.ui.activity.setting.SettingActivity;
import com.belrifen.travel.ui.activity.setting.SettingFeedbackActivity;
import com.belrifen.travel.ui.activity.setting.SettingLoginPasswordActivity;
import com.belrifen.travel.ui.activity.setting.SettingPasswordActivity;
import com.belrifen.travel.ui.activity.user.UserForgetPwdActivity;
import com.belrifen.travel.ui.activity.user.UserGuideActivity;
import com.belrifen.travel.ui.activity.user.UserLoginActivity;
import com.belrifen.travel.ui.activity.user.UserSplashActivity;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.widget.RefreshLayout;
import com.belrifen.travel.widget.dialog.ContactServiceDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The user's screens: splash, login (password, SMS, forgotten password), the home tab's news and web
 * pages, the mine tab's help, the settings (password, logout, update, feedback, about), the token check
 * of the tabs, and the input rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the other screen tests: one sandbox for all
public class UserScreensTest {

    /**
     * Assigned anew before every test; tests ask it for the last SMS code sent to a number and for
     * its base URL.
     */
    private StubServer server;

    /**
     * Runs before each test, so every test reads codes and URLs from the server that Stub.server()
     * returns at that point.
     */
    @Before
    public void setUp() throws Exception {
        server = Stub.server();
    }

    @Test
    public void passwordLoginKeepsTheRiderAndShowsThem() throws Exception {
        // The number that registered returns is the one used below for the login, the expected
        // nickname and the stored phone.
        String tel = registered(tel(), "secret1");
        UserLoginActivity login = open(UserLoginActivity.class);
        type(login, R.id.user_login_normal_tel_et, tel);
        // A wrong password comes first: the await waits for the wrong-password toast, and the null
        // check confirms that no screen was started.
        type(login, R.id.user_login_normal_pw_et, "wrong99");
        tap(login, R.id.user_login_normal_btn);
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Stub.started(login));

        // Only the password is retyped; the number typed before stays in its field.
        type(login, R.id.user_login_normal_pw_et, "secret1");
        tap(login, R.id.user_login_normal_btn);
        await(() -> Stub.started(login) != null);
        assertTrue(login.isFinishing());
        // The stored token is sent to the server's verifyToken, whose success code is 00000, so a
        // token the server doesn't know fails here.
        String token = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
        assertEquals("00000", code(call("user/verifyToken", "token", token)));
        assertEquals(tel, PrefsHelper.get("LOGIN_USER_PHONE", ""));
        // the SDK registered the rider as a code user with the server's signature
        await(() -> "0".equals(PrefsHelper.get("LOGIN_IS_REAL_NAME", "")));

        MainActivity main = next(login, MainActivity.class);
        tap(main, R.id.main_mine_lay);
        // The expected nickname is the prefix followed by the number from its eighth character on;
        // for 13800001234, substring(7) gives 1234.
        String nickName = "用户" + tel.substring(7);
        // The mine tab fills this field after it loads, so the test waits instead of reading it at
        // once.
        await(() -> nickName.equals(text(main, R.id.mine_tel_tv)));
        tap(main, R.id.mine_user_info_ll);
        PersonalSettingActivity info = next(main, PersonalSettingActivity.class);
        assertEquals(nickName, text(info, R.id.personal_setting_nickname_tv));
        assertEquals(tel, text(info, R.id.personal_setting_phone_tv));
        // The real-name row must show the not-verified text, in line with the "0" stored under
        // LOGIN_IS_REAL_NAME above.
        assertEquals("未实名", text(info, R.id.personal_setting_real_name_tv));
    }

    @Test
    public void quickLoginBySmsCode() throws Exception {
        Stub.signIn(tel()); // another rider used the device before
        String tel = registered(tel(), "secret1");
        // The registration code is kept so that the wait below can tell when a fresh login code
        // has been issued.
        String registerCode = server.lastSmsCode(tel);
        UserLoginActivity login = open(UserLoginActivity.class);
        tap(login, R.id.user_login_quick_tv);
        assertEquals(View.VISIBLE, login.findViewById(R.id.user_login_quick_ll).getVisibility());
        type(login, R.id.user_login_quick_tel_et, tel);
        tap(login, R.id.user_login_quick_code_btn);
        assertFalse(login.findViewById(R.id.user_login_quick_code_btn).isEnabled()); // counting down
        // The login code has been sent once the server's last code for this number differs from
        // the registration code.
        await(() -> !registerCode.equals(server.lastSmsCode(tel)));
        type(login, R.id.user_login_quick_code_et, server.lastSmsCode(tel));
        tap(login, R.id.user_login_quick_btn);
        await(() -> Stub.started(login) != null);
        // The intent must name MainActivity; the earlier signIn with another number makes the
        // phone check below prove that the stored phone was overwritten.
        assertEquals(MainActivity.class.getName(), Stub.started(login).getComponent().getClassName());
        String token = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
        assertEquals("00000", code(call("user/verifyToken", "token", token)));
        // LOGIN_USER_PHONE must now hold this number, not the number of the earlier signIn.
        assertEquals(tel, PrefsHelper.get("LOGIN_USER_PHONE", ""));
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() throws Exception {
        String tel = registered(tel(), "secret1");
        UserLoginActivity login = open(UserLoginActivity.class);
        tap(login, R.id.user_login_forget_password_tv);
        UserForgetPwdActivity forget = next(login, UserForgetPwdActivity.class);
        type(forget, R.id.forget_pwd_phone_num_et, tel);
        // Snapshot of the last code, so the wait below ends only when a new one has been sent.
        String before = server.lastSmsCode(tel);
        tap(forget, R.id.forget_pwd_verification_code_btn);
        await(() -> !before.equals(server.lastSmsCode(tel)));
        // A code that is surely wrong: 111111 when the server's code happens to be 000000, and
        // 000000 otherwise.
        type(forget, R.id.forget_pwd_verification_code_et, "000000".equals(server.lastSmsCode(tel)) ? "111111" : "000000");
        type(forget, R.id.forget_pwd_new_pwd_et, "secret2");
        type(forget, R.id.forget_pwd_new_pwd_confirm_et, "secret2");
        // Clearing the toasts makes the count below count only toasts from this submit.
        ShadowToast.reset();
        tap(forget, R.id.forget_pwd_commit_btn);
        await(() -> ShadowToast.shownToastCount() == 1); // a wrong code is refused: the screen stays to correct it
        assertFalse(forget.isFinishing());
        // The latest dialog, shown during the submit, must be closed again after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // All three fields are typed anew before the second submit, now with the real code.
        type(forget, R.id.forget_pwd_verification_code_et, server.lastSmsCode(tel));
        type(forget, R.id.forget_pwd_new_pwd_et, "secret2");
        type(forget, R.id.forget_pwd_new_pwd_confirm_et, "secret2");
        tap(forget, R.id.forget_pwd_commit_btn);
        await(forget::isFinishing);
        assertEquals("\u5fd8\u8bb0\u5bc6\u7801\u6210\u529f", ShadowToast.getTextOfLatestToast());
        // The old password is now refused at the server with 10004, so the reset took effect on
        // the server and not only in the app.
        assertEquals("10004", code(call("user/login", "telephone", tel, "login_password", "secret1")));

        // The login screen is still open below the finished reset screen, and the new password
        // leads from it to MainActivity.
        type(login, R.id.user_login_normal_tel_et, tel);
        type(login, R.id.user_login_normal_pw_et, "secret2");
        tap(login, R.id.user_login_normal_btn);
        await(() -> Stub.started(login) != null);
        assertEquals(MainActivity.class.getName(), Stub.started(login).getComponent().getClassName());
    }

    @Test
    public void changedLoginPasswordAsksToLogInAgain() throws Exception {
        String tel = tel();
        Stub.signIn(tel); // password "secret1"
        // The token is kept from before the change so it can be shown to be rejected afterwards.
        String token = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
        SettingActivity setting = settingsFromMineTab();
        tap(setting, R.id.setting_password_ll);
        SettingPasswordActivity passwords = next(setting, SettingPasswordActivity.class);
        tap(passwords, R.id.setting_login_password_ll);
        SettingLoginPasswordActivity change = next(passwords, SettingLoginPasswordActivity.class);
        type(change, R.id.setting_password_current_et, "secret1");
        type(change, R.id.setting_password_new_et, "secret3");
        // The second new-password field differs from the first, which must stop the change.
        type(change, R.id.setting_password_news_et, "secret4");
        tap(change, R.id.setting_password_btn);
        // Read without await: the mismatch is caught on the tap itself, before any request.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.setting_password_news_et, "secret3");
        tap(change, R.id.setting_password_btn);
        await(() -> Stub.started(change) != null);

        Intent again = Stub.started(change);
        assertEquals(UserLoginActivity.class.getName(), again.getComponent().getClassName());
        // The login intent must carry FLAG_ACTIVITY_CLEAR_TASK, so the screens behind it are
        // cleared.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // The default value differs from the expected one, so a get that falls back to its default
        // fails this check.
        assertEquals("", PrefsHelper.get("LOGIN_USER_TOKENID", "none"));
        // Afterwards the old token is refused with 10006, the new password logs in with 00000, and
        // the old one fails with 10004.
        assertEquals("10006", code(call("user/verifyToken", "token", token)));
        assertEquals("00000", code(call("user/login", "telephone", tel, "login_password", "secret3")));
        assertEquals("10004", code(call("user/login", "telephone", tel, "login_password", "secret1")));
    }

    @Test
    public void logoutClearsTheStoreAndGoesToLogin() throws Exception {
        Stub.signIn(tel());
        SettingActivity setting = settingsFromMineTab();
        tap(setting, R.id.setting_login_off_ll);
        // Logging out first asks for confirmation in a popup; popupText reads its message.
        assertEquals("请确认是否退出登录", popupText(R.id.popup_confirm_msg_tv));
        // Cancel leaves everything in place: no screen started and the token still stored.
        click(popup().getContentView().findViewById(R.id.popup_confirm_cancel_btn));
        assertNull(Stub.started(setting));
        assertFalse(((String) PrefsHelper.get("LOGIN_USER_TOKENID", "")).isEmpty());

        tap(setting, R.id.setting_login_off_ll);
        click(popup().getContentView().findViewById(R.id.popup_confirm_ok_btn));
        Intent login = Stub.started(setting);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly CLEAR_TASK plus NEW_TASK, with no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertEquals("", PrefsHelper.get("LOGIN_USER_TOKENID", ""));
        assertEquals("", PrefsHelper.get("LOGIN_USER_ID", ""));
        assertEquals(Boolean.FALSE, PrefsHelper.get("JUDGE_IS_FIRST_LOGIN", true)); // no guide again
    }

    @Test
    public void splashSendsAReturningRiderToMainOrToLogin() throws Exception {
        String tel = tel();
        Stub.signIn(tel);
        // afterSplash opens a fresh splash each time, so these three calls check one rider in
        // three states.
        assertEquals(MainActivity.class.getName(), afterSplash());
        resetPasswordElsewhere(tel); // the server drops the rider's tokens
        assertEquals(UserLoginActivity.class.getName(), afterSplash());
        Stub.offline();
        assertEquals(MainActivity.class.getName(), afterSplash()); // offline: the stored rider goes on
        // The network-error toast is shown while the stored rider is let through.
        assertEquals("当前网络连接异常", ShadowToast.getTextOfLatestToast());
        // A separate splash checks the skip path.
        UserSplashActivity skipped = open(UserSplashActivity.class);
        tap(skipped, R.id.splash_timer); // skipped: on at once, not after the timer
        assertEquals(MainActivity.class.getName(), Stub.take(skipped).getComponent().getClassName());
    }

    @Test
    public void invalidTokenOnTheTabsLeadsToLogin() throws Exception {
        String tel = tel();
        Stub.signIn(tel);
        resetPasswordElsewhere(tel);
        MainActivity main = open(MainActivity.class);
        // The tabs check the token on opening, and the refusal appears as a popup once the reply
        // arrives.
        await(() -> popup() != null && popup().isShowing());
        assertEquals("您的账号已在另一个设备上登录，请重新登录！", popupText(R.id.popup_confirm_msg_tv));
        // The cancel button is hidden, so confirming is the only way out of the popup.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.popup_confirm_cancel_btn).getVisibility());
        click(popup().getContentView().findViewById(R.id.popup_confirm_ok_btn));
        assertEquals(UserLoginActivity.class.getName(), Stub.started(main).getComponent().getClassName());
        // Confirming both starts the login screen and finishes MainActivity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginScreenInputRules() throws Exception {
        String tel = tel();
        UserLoginActivity login = open(UserLoginActivity.class);
        // Each assertToast taps after one more field is filled, so the toast names the first rule
        // still broken: empty number, bad prefix, empty password, short password.
        assertToast(login, R.id.user_login_normal_btn, "请输入手机号");
        type(login, R.id.user_login_normal_tel_et, "12345678901"); // no mobile prefix
        assertToast(login, R.id.user_login_normal_btn, "请输入有效手机号");
        type(login, R.id.user_login_normal_tel_et, tel);
        assertToast(login, R.id.user_login_normal_btn, "请输入密码");
        type(login, R.id.user_login_normal_pw_et, "12345");
        assertToast(login, R.id.user_login_normal_btn, "密码长度不能少于6位");

        tap(login, R.id.user_login_quick_tv);
        // A seven-digit number is refused before any code is sent.
        type(login, R.id.user_login_quick_tel_et, "1380000");
        assertToast(login, R.id.user_login_quick_code_btn, "请输入有效手机号");
        // The button stays enabled, so no countdown started, unlike the successful request in
        // quickLoginBySmsCode.
        assertTrue(login.findViewById(R.id.user_login_quick_code_btn).isEnabled());
        type(login, R.id.user_login_quick_tel_et, tel);
        assertToast(login, R.id.user_login_quick_btn, "请输入验证码");
        type(login, R.id.user_login_quick_code_et, "12345");
        assertToast(login, R.id.user_login_quick_btn, "请输入6位验证码");

        // On the register tab, mismatched passwords are refused first and the unticked agreement
        // next.
        tap(login, R.id.user_login_register_tv);
        type(login, R.id.user_login_register_tel_et, tel);
        type(login, R.id.user_login_register_code_et, "123456");
        type(login, R.id.user_login_register_pw_et, "secret1");
        type(login, R.id.user_login_register_pws_et, "secret2");
        assertToast(login, R.id.user_login_register_btn, "两次输入的密码不一致");
        type(login, R.id.user_login_register_pws_et, "secret1");
        assertToast(login, R.id.user_login_register_btn, "同意用户协议才能注册哦，亲！");
        // None of the refused taps started a screen or made the server send an SMS.
        assertNull(Stub.started(login));
        assertNull(server.lastSmsCode(tel)); // nothing was sent

        tap(login, R.id.user_login_normal_tv);
        tap(login, R.id.user_login_forget_password_tv);
        UserForgetPwdActivity forget = next(login, UserForgetPwdActivity.class);
        // A ten-digit number starting with 2 is refused on the code button.
        type(forget, R.id.forget_pwd_phone_num_et, "2380000000");
        assertToast(forget, R.id.forget_pwd_verification_code_btn, "\u8bf7\u8f93\u5165\u6709\u6548\u624b\u673a\u53f7");
        type(forget, R.id.forget_pwd_phone_num_et, tel);
        type(forget, R.id.forget_pwd_verification_code_et, "123456");
        // Three characters are fewer than the six the rule asks for.
        type(forget, R.id.forget_pwd_new_pwd_et, "abc");
        type(forget, R.id.forget_pwd_new_pwd_confirm_et, "abc");
        assertToast(forget, R.id.forget_pwd_commit_btn, "密码长度不能少于6位");
        assertFalse(forget.isFinishing());
    }

    @Test
    public void aQuickSecondTapIsDropped() throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class);
        View forget = login.findViewById(R.id.user_login_forget_password_tv);
        tap(login, R.id.user_login_forget_password_tv);
        // The clock moves 400 ms past the first tap before the second click.
        later(400);
        forget.performClick();
        idle();
        // Another 200 ms puts the third click 600 ms after the first one.
        later(200);
        forget.performClick();
        idle();
        int started = 0;
        // Drains every intent started by the login screen and counts those with a component;
        // intents without one are skipped.
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                assertEquals(UserForgetPwdActivity.class.getName(), i.getComponent().getClassName());
                started++;
            }
        }
        assertEquals(2, started); // the tap 400 ms after the first was dropped, the one 600 ms after went
    }

    @Test
    public void updateCheckSaysLatestRefusesAnUnsignedDownloadAndInstallsASignedOne() throws Exception {
        Stub.signIn(tel());
        SettingActivity setting = open(SettingActivity.class);
        tap(setting, R.id.setting_update_ll);
        await(() -> popup() != null && popup().isShowing());
        // The installed version, 1.0, is reported as the latest, and confirming only closes the
        // popup.
        assertEquals("当前版本(1.0)为最新版本", popupText(R.id.popup_confirm_msg_tv));
        click(popup().getContentView().findViewById(R.id.popup_confirm_ok_btn));

        // With the installed version set to 0.9, the next check offers an update.
        installedVersion("0.9");
        tap(setting, R.id.setting_update_ll);
        await(() -> popup().isShowing());
        assertEquals("更新提示", popupText(R.id.popup_confirm_title_tv));
        // The popup lists the release notes, joined by \r\n.
        assertEquals("1.乘车码服务\r\n2.余额充值与退款\r\n3.修复已知问题", popupText(R.id.popup_confirm_msg_tv));
        click(popup().getContentView().findViewById(R.id.popup_confirm_ok_btn));
        // The settings screen downloads to BelriFen.apk; the file arrives non-empty but is refused
        // because its signatures don't match the app's.
        await(() -> "安装包存在异常风险，停止安装！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "download/BelriFen.apk").length() > 0);
        assertNull(Stub.started(setting)); // no installer

        // the splash refuses the same way and then goes on (first launch: to the guide)
        PrefsHelper.put("JUDGE_IS_FIRST_LOGIN", true);
        // Earlier toasts are cleared so that the refusal toast checked below comes from the
        // splash.
        ShadowToast.reset();
        UserSplashActivity splash = open(UserSplashActivity.class);
        await(() -> popup().isShowing() && "更新提示".equals(popupText(R.id.popup_confirm_title_tv)));
        click(popup().getContentView().findViewById(R.id.popup_confirm_ok_btn));
        // Each poll moves the clock 100 ms so the splash's delayed start can fall due.
        await(() -> {
            later(100);
            return Stub.started(splash) != null;
        });
        assertEquals("安装包存在异常风险，停止安装！", ShadowToast.getTextOfLatestToast());
        assertEquals(UserGuideActivity.class.getName(), Stub.take(splash).getComponent().getClassName());

        // signed as the app is: the splash asks for the install permission and installs once it is granted
        PackageManager pm = splash.getPackageManager();
        // The same Signature array is set on the installed package and on the splash's archive,
        // TravelApp.apk, so the two compare equal.
        Signature[] signed = {new Signature("0102")};
        shadowOf(pm).getInternalMutablePackageInfo(splash.getPackageName()).signatures = signed;
        PackageInfo archive = new PackageInfo();
        archive.signatures = signed;
        shadowOf(pm).setPackageArchiveInfo(new File(Environment.getExternalStorageDirectory(), "download/TravelApp.apk").toString(), archive);
        UserSplashActivity installer = open(UserSplashActivity.class);
        await(() -> popup().isShowing() && "更新提示".equals(popupText(R.id.popup_confirm_title_tv)));
        click(popup().getContentView().findViewById(R.id.popup_confirm_ok_btn));
        // The first step for a matching archive is the unknown-sources settings screen; the
        // process is still alive at that point.
        Intent ask = startedAction(installer, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(pm).setCanRequestPackageInstalls(true);
        shadowOf(installer).receiveResult(ask, Activity.RESULT_CANCELED, null); // granted from the app list, which sets no result
        // Once permission is granted, the install view intent carries the APK MIME type, and the
        // process is killed after it is started.
        Intent install = startedAction(installer, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // the permission refused: the splash goes on; the settings screen asks no more, nor installs once recreated
        shadowOf(pm).setCanRequestPackageInstalls(false);
        // Install permission is withdrawn, so this splash's request comes back cancelled and the
        // splash moves on to the guide.
        UserSplashActivity refused = open(UserSplashActivity.class);
        await(() -> popup().isShowing() && "更新提示".equals(popupText(R.id.popup_confirm_title_tv)));
        click(popup().getContentView().findViewById(R.id.popup_confirm_ok_btn));
        shadowOf(refused).receiveResult(startedAction(refused, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), Activity.RESULT_CANCELED, null);
        await(() -> {
            later(100);
            return Stub.started(refused) != null;
        });
        assertEquals(UserGuideActivity.class.getName(), Stub.take(refused).getComponent().getClassName());
        // The archive info is registered for the settings screen's path too, so its download also
        // passes the signature check.
        shadowOf(pm).setPackageArchiveInfo(new File(Environment.getExternalStorageDirectory(), "download/BelriFen.apk").toString(), archive);
        // Built through a controller so the same screen can be recreated further down.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        tap(settings.get(), R.id.setting_update_ll);
        await(() -> popup().isShowing() && "更新提示".equals(popupText(R.id.popup_confirm_title_tv)));
        click(popup().getContentView().findViewById(R.id.popup_confirm_ok_btn));
        // A cancelled answer without permission must not lead to a second request.
        Intent askSettings = startedAction(settings.get(), Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        shadowOf(settings.get()).receiveResult(askSettings, Activity.RESULT_CANCELED, null);
        later(100);
        for (Intent i; (i = shadowOf(settings.get()).getNextStartedActivity()) != null; ) {
            assertFalse(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(i.getAction())); // not asked again
        }
        // The same answer, once permission is granted, now starts the install.
        shadowOf(pm).setCanRequestPackageInstalls(true);
        shadowOf(settings.get()).receiveResult(askSettings, Activity.RESULT_CANCELED, null); // granted from the app list
        assertEquals("application/vnd.android.package-archive", startedAction(settings.get(), Intent.ACTION_VIEW).getType());
        // After recreation the screen holds no downloaded file, so even RESULT_OK starts no
        // install.
        settings.recreate();
        shadowOf(settings.get()).receiveResult(askSettings, Activity.RESULT_OK, null); // no file to install here
        later(100);
        for (Intent i; (i = shadowOf(settings.get()).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }

        // a download cancelled stops, and the splash goes on; the settings screen's stops too
        File splashApk = new File(Environment.getExternalStorageDirectory(), "download/TravelApp.apk");
        // Both files are deleted first, so exists() below becomes true only when a new download
        // begins.
        File settingApk = new File(Environment.getExternalStorageDirectory(), "download/BelriFen.apk");
        assertTrue(splashApk.delete() && settingApk.delete());
        UserSplashActivity cancelled = open(UserSplashActivity.class);
        await(() -> popup().isShowing() && "更新提示".equals(popupText(R.id.popup_confirm_title_tv)));
        synchronized (server) { // the stand-in answers nothing meanwhile: the download waits for it
            click(popup().getContentView().findViewById(R.id.popup_confirm_ok_btn));
            await(splashApk::exists); // the download has begun
            // The progress dialog's negative button cancels the running download.
            click(((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        }
        await(() -> {
            later(100);
            return Stub.started(cancelled) != null;
        });
        assertEquals(UserGuideActivity.class.getName(), Stub.take(cancelled).getComponent().getClassName());
        // The cancelled download leaves an empty file, and the splash still moves on to the guide.
        assertEquals(0, splashApk.length());
        SettingActivity setting2 = open(SettingActivity.class);
        tap(setting2, R.id.setting_update_ll);
        await(() -> popup().isShowing() && "更新提示".equals(popupText(R.id.popup_confirm_title_tv)));
        synchronized (server) {
            click(popup().getContentView().findViewById(R.id.popup_confirm_ok_btn));
            await(settingApk::exists);
            click(((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        }
        Thread.sleep(500); // the download's end
        // The settings screen's cancelled download also leaves an empty file.
        assertEquals(0, settingApk.length());

        // a download that fails (a file where its folder goes) closes its dialog, and the splash goes on
        File folder = new File(Environment.getExternalStorageDirectory(), "download");
        // File.delete fails on a directory that still has entries, so the files are removed first.
        for (File f : folder.listFiles()) {
            assertTrue(f.delete());
        }
        // A plain file now stands at the folder's path, so writing the download into it fails.
        assertTrue(folder.delete() && folder.createNewFile());
        UserSplashActivity failed = open(UserSplashActivity.class);
        await(() -> popup().isShowing() && "更新提示".equals(popupText(R.id.popup_confirm_title_tv)));
        click(popup().getContentView().findViewById(R.id.popup_confirm_ok_btn));
        await(() -> {
            later(100);
            return Stub.started(failed) != null;
        });
        assertEquals(UserGuideActivity.class.getName(), Stub.take(failed).getComponent().getClassName());
        // After the failure, the progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for the activity to start an intent of action (not a screen of this app), past others. */
    private static Intent startedAction(Activity from, String action) {
        // A one-element array, because a lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        await(() -> {
            later(100);
            // Takes started intents until one matches the action; the ones skipped are consumed
            // and dropped.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = action.equals(i.getAction()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void newsListsLoadPagesAndOpenInTheWebView() throws Exception {
        Stub.signIn(tel());
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_home_lay);
        ViewGroup banner = main.findViewById(R.id.home_banner);
        // The banner's first child is the ViewPager of its slides.
        android.support.v4.view.ViewPager slides = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        // The banner loads three slides before they can be clicked.
        await(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 3);
        click(slides.getChildAt(0));
        Intent ad = Stub.started(main);
        assertEquals(CommonWebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("乘车码上线啦", ad.getStringExtra("title"));
        // Removes the ad's intent from the shadow's queue before the next tap.
        shadowOf(main).getNextStartedActivity();

        tap(main, R.id.home_official_announcement);
        // The official-announcement shortcut passes newsType 2.
        assertEquals("2", Stub.started(main).getStringExtra("newsType"));
        shadowOf(main).getNextStartedActivity();
        tap(main, R.id.home_news_more);
        assertEquals("新闻资讯", text(next(main, HomeNewsActivity.class), R.id.include_title_txt));
        tap(main, R.id.home_traffic_column);
        HomeNewsActivity news = next(main, HomeNewsActivity.class);
        assertEquals("交通专栏", text(news, R.id.include_title_txt));
        ListView list = news.findViewById(R.id.home_news_lv);
        // The first page holds ten rows, the second brings the list to twelve, and a third scroll
        // only shows the no-more-data toast.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        RefreshLayout refresh = news.findViewById(R.id.home_news_refresh);
        scrollToEnd(refresh, list);
        await(() -> {
            later(100);
            return list.getAdapter().getCount() == 12;
        });
        scrollToEnd(refresh, list);
        await(() -> {
            later(100);
            return "已无更多数据".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(12, list.getAdapter().getCount());
        // SwipeRefreshLayout keeps its listener in a private field, read here to fire a
        // pull-to-refresh directly.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(refresh)).onRefresh();
        await(() -> {
            later(100);
            return list.getAdapter().getCount() == 10; // a pull starts again at the first page
        });
        // The app URL property points to port 1 on loopback, where nothing listens, for 1500 ms,
        // and is then restored.
        String app = System.getProperty("belrifen.app.url");
        System.setProperty("belrifen.app.url", "http://127.0.0.1:1/"); // nothing listens there
        scrollToEnd(refresh, list);
        later(1500);
        System.setProperty("belrifen.app.url", app);
        await(() -> {
            later(100);
            scrollToEnd(refresh, list); // a failed page keeps the list and is asked for again
            return list.getAdapter().getCount() == 12;
        });
        // After the failure the refresh layout is still shown with its rows.
        assertEquals(View.VISIBLE, refresh.getVisibility());

        View row = list.getChildAt(0);
        // The first row's title and the page URL, server.url() + page/news-3-1, come from the
        // server's data.
        assertEquals("交通专栏 第1期", text(row, R.id.news_title_tv));
        click(row.findViewById(R.id.news_ll));
        CommonWebViewActivity page = next(news, CommonWebViewActivity.class);
        assertEquals("交通专栏 第1期", text(page, R.id.include_title_txt));
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.common_wv)).getChildAt(0);
        assertEquals(server.url() + "page/news-3-1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void mineTabHelpCenterAndContactService() throws Exception {
        Stub.signIn(tel());
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_mine_lay);
        tap(main, R.id.mine_help_center_ll);
        PersonalHelpCenterActivity help = next(main, PersonalHelpCenterActivity.class);
        ExpandableListView questions = help.findViewById(R.id.help_center_elv);
        ExpandableListAdapter faq = questions.getExpandableListAdapter();
        // The FAQ has five groups, and group 2 is the real-name one.
        assertEquals(5, faq.getGroupCount());
        assertEquals("实名认证", ((TextView) faq.getGroupView(2, false, null, questions)
                .findViewById(R.id.item_help_problem_type_tv)).getText().toString());
        idle();
        questions.performItemClick(questions.getChildAt(0), 0, 0); // the rider opens the first group
        idle();
        assertTrue(questions.isGroupExpanded(0));
        // With group 0 expanded, row 0 is its header and rows 1 and 2 are its first two questions,
        // so row 2 holds the second one.
        View answer = questions.getChildAt(2);
        assertEquals("Q：忘记密码怎么办？", text(answer, R.id.item_help_problem_q_tv));
        assertTrue(text(answer, R.id.item_help_problem_a_tv).startsWith("A：在登录页面"));
        tap(help, R.id.include_title_back);
        assertTrue(help.isFinishing());

        tap(main, R.id.mine_contact_help_ll);
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact instanceof ContactServiceDialog && contact.isShowing());
        click(contact.findViewById(R.id.dialog_serve_serve_phone_lay));
        Intent dial = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_DIAL.equals(dial.getAction())) { // past the help center and permission requests
            dial = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the service number as a tel: URI, and cancel closes the dialog.
        assertEquals("tel:010-12345678", dial.getDataString());
        click(contact.findViewById(R.id.dialog_serve_cancel_txt));
        assertFalse(contact.isShowing());
    }

    @Test
    public void backTwiceLeavesTheMainScreen() throws Exception {
        Stub.signIn(tel());
        MainActivity main = open(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two back presses with no clock move between them: the first shows the exit toast and
        // keeps the screen, the second finishes it.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        Stub.signIn(tel());
        SettingActivity setting = open(SettingActivity.class);
        tap(setting, R.id.setting_feedback_ll);
        SettingFeedbackActivity feedback = next(setting, SettingFeedbackActivity.class);
        assertToast(feedback, R.id.setting_feedback_btn, "请输入反馈内容哦，亲！");
        type(feedback, R.id.setting_feedback_content_et, "二维码很好用");
        // The counter shows the characters typed out of 200; the text typed has six, giving 6/200.
        assertEquals("6/200字以内", text(feedback, R.id.setting_feedback_content_count_tv));
        // The contact field is still empty, so a second rule stops the submit.
        assertToast(feedback, R.id.setting_feedback_btn, "请输入联系方式哦，亲！");
        type(feedback, R.id.setting_feedback_contact_et, "rider@example.com");
        tap(feedback, R.id.setting_feedback_btn);
        await(feedback::isFinishing);
        assertEquals("用户反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() throws Exception {
        // No rider is signed in; the about screen needs none.
        SettingActivity setting = open(SettingActivity.class);
        tap(setting, R.id.setting_about_us_ll);
        SettingAboutActivity about = next(setting, SettingAboutActivity.class);
        assertEquals(about.getString(R.string.app_name), text(about, R.id.setting_about_name_tv));
        // The version line matches the installed version, 1.0, used in the update test.
        assertEquals("版本号：1.0", text(about, R.id.setting_about_version_tv));
    }

    @Test
    public void plainScreensShowTheirContent() throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class);
        tap(login, R.id.user_login_register_tv);
        tap(login, R.id.user_login_register_agreement_tv);
        assertEquals("乘车码协议", text(next(login, RidingCodeRulesActivity.class), R.id.include_title_txt));

        // The extras set the title, flag 1 and the content; flag 1 must show the success image and
        // the content text.
        CommonResultActivity done = open(CommonResultActivity.class, "title", "充值结果", "flag", "1", "content", "充值成功");
        assertEquals("充值成功", text(done, R.id.common_result_tv));
        assertEquals(R.drawable.img_result_success,
                shadowOf(((android.widget.ImageView) done.findViewById(R.id.common_result_iv)).getDrawable())
                        .getCreatedFromResId());
        tap(done, R.id.common_result_btn);
        assertTrue(done.isFinishing());

        // Built through a controller so the activity's result code and intent can be read back.
        ActivityController<RidingCodeCitySelectActivity> cities = Robolectric.buildActivity(RidingCodeCitySelectActivity.class).setup();
        ExpandableListView cityList = cities.get().findViewById(R.id.riding_code_city_expandableListView);
        cityList.expandGroup(1);
        idle();
        View yct = cityList.getExpandableListAdapter().getChildView(1, 0, false, null, cityList);
        // Group 0 is collapsed, so flat position 0 is its header, 1 is group 1's header and 2 is
        // group 1's first child, the one clicked.
        cityList.performItemClick(yct, 2, cityList.getExpandableListAdapter().getChildId(1, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(cities.get()).getResultCode());
        assertEquals("羊城通乘车码", shadowOf(cities.get()).getResultIntent().getStringExtra("RIDING_CODE_TYPE"));

        DemoActivity demo = open(DemoActivity.class);
        LottieAnimationView loading = demo.findViewById(R.id.animation_view);
        await(() -> loading.getComposition() != null && loading.getProgress() > 0); // the asset plays

        // The store loads the URL passed in its url extra.
        StoreActivity store = open(StoreActivity.class, "url", server.url() + "page/store");
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) store.findViewById(R.id.store_wv)).getChildAt(0);
        assertEquals(server.url() + "page/store", shadowOf(web).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    /** The password is reset on another device: the server drops every token of the rider. */
    private void resetPasswordElsewhere(String tel) throws Exception {
        // Code type 3 asks the server for a password-reset code, which forgetPassword then uses to
        // set secret9.
        call("user/sendCode", "telephone", tel, "code_type", "3");
        assertEquals("00000", code(call("user/forgetPassword", "telephone", tel, "verification_code",
                server.lastSmsCode(tel), "login_password", "secret9", "confirm_password", "secret9")));
    }

    /**
     * Opens a new main screen and goes to settings through the mine tab.
     */
    private static SettingActivity settingsFromMineTab() {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_mine_lay);
        tap(main, R.id.mine_setting_ll);
        return next(main, SettingActivity.class);
    }

    /** Where a new splash leads. */
    private static String afterSplash() throws Exception {
        // Each poll moves the clock 500 ms so the splash's timer or its token check can start the
        // next screen.
        UserSplashActivity splash = open(UserSplashActivity.class);
        await(() -> {
            later(500);
            return Stub.started(splash) != null;
        });
        return Stub.take(splash).getComponent().getClassName();
    }

    private static void installedVersion(String version) {
        AppContext app = AppContext.getInstance();
        // The version name is set on the shadow's package info for the app's own package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    /** The list is flung to its end, as a rider pulls up for more. */
    private static void scrollToEnd(RefreshLayout refresh, ListView list) {
        // Simulates a fling: touch scroll, then onScroll with the last row in view, then idle;
        // with ten rows that is onScroll(list, 0, 10, 10).
        int count = list.getAdapter().getCount();
        refresh.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        refresh.onScroll(list, 0, count, count);
        refresh.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String popupText(int id) {
        // Reads a text view from the current popup's content view.
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    private static void assertToast(Activity activity, int id, String toast) {
        // The toasts are reset before the tap, so a stale toast from an earlier step can't pass
        // the check.
        ShadowToast.reset();
        tap(activity, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

}
