/*
 * Drives the account screens against a local backend with the account services registered and no
 * user signed in at the start. Each test types into the EditTexts, clicks a button, and then waits
 * for a toast, a finishing activity or a dialog before checking the server's account, token and
 * logout lists together with AppApplication's session fields and the stored accessToken. Wrong
 * answers are always chosen to differ from what the server issued, so a refusal is certain.
 * Several tests rely on ShadowToast and the shadows' started-activity records being cleared or
 * read in the order the screens produce them.
 */
package com.dallavan.hcn.pub.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.app.tanklib.TPreferences;
import com.app.tanklib.util.MD5;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.accout.Password1Activity;
import com.dallavan.hcn.pub.activity.accout.Password2Activity;
import com.dallavan.hcn.pub.activity.accout.RegisterActivity;
import com.dallavan.hcn.pub.activity.my.SettingActivity;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.AppAccountBackend;
import standin.AppBackend;
import standin.BackendServer;

/** Register (the image check, then the SMS code), log in and out, reset the password, an expired token. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13800138000";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new server with the general and account services registered, and no sign-in, so every
        // test begins without a session.
        server = BackendServer.start();
        AppBackend.register(server);
        AppAccountBackend.register(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the text of the EditText with the given id on an activity.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Builds a new LoginActivity, types PHONE and the password, and taps login. The wait ends on
     * either outcome: the screen finishing on success, or any toast on refusal. The activity is
     * returned so that callers can tell which one happened.
     */
    private LoginActivity login(String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        type(login, R.id.et_user, PHONE);
        type(login, R.id.et_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        StartSupport.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    @Test
    public void registerPassesTheImageCheckThenTheSmsCodeAndCreatesTheAccount() throws Exception {
        LoginActivity login = StartSupport.loginFromTheHomeTab();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = StartSupport.next(login, RegisterActivity.class);
        type(register, R.id.et_user, PHONE);
        register.findViewById(R.id.tv_checkcard).performClick();          // 获取验证码: the image check first
        Dialog check = ShadowDialog.getLatestDialog();
        // The image check is issued asynchronously, so the test waits until the server has
        // recorded a picture answer for PHONE.
        StartSupport.waitFor(() -> AppAccountBackend.lastPicture(server, PHONE) != null);
        String shown = AppAccountBackend.lastPicture(server, PHONE);
        ((EditText) check.findViewById(R.id.et_yzm)).setText("1234".equals(shown) ? "4321" : "1234");
        check.findViewById(R.id.btn_confirm).performClick();
        StartSupport.waitFor(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppAccountBackend.lastCode(server, PHONE));             // no SMS for a wrong answer
        StartSupport.answerImageCheck(server, check, PHONE);               // a new picture, read right
        // answerImageCheck with a new picture answered correctly closes the dialog, and the SMS
        // code is sent from there.
        assertTrue(!check.isShowing());

        type(register, R.id.et_pwd, "Abcd1234");
        // The same trick for the SMS code: 000000 unless that was sent, then 111111.
        type(register, R.id.et_checkcard, "000000".equals(AppAccountBackend.lastCode(server, PHONE)) ? "111111" : "000000");
        register.findViewById(R.id.tv_reg).performClick();
        StartSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code must leave the account list empty.
        assertTrue(server.list("account").isEmpty());

        type(register, R.id.et_checkcard, "");
        register.findViewById(R.id.tv_reg).performClick();
        // An empty code is refused at once, without a server round trip, so the toast is read
        // directly without waiting.
        assertEquals("验证码不能为空，请输入", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_checkcard, AppAccountBackend.lastCode(server, PHONE));
        register.findViewById(R.id.tv_reg).performClick();
        StartSupport.waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        Map<?, ?> account = (Map<?, ?>) server.list("account").get(0);
        assertEquals(PHONE, account.get("phone"));
        // The server stores the MD5 of the password, not the typed text.
        assertEquals(MD5.getMD5("Abcd1234"), account.get("password"));
        assertEquals(PHONE, AppApplication.phone);
    }

    @Test
    public void loginStoresTheSessionAndOpensTheMainTabs() throws Exception {
        String userId = StartSupport.account(server, PHONE, "Abcd1234");
        LoginActivity empty = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        type(empty, R.id.et_user, PHONE);
        empty.findViewById(R.id.btn_login).performClick();                 // no password typed
        // The empty-password toast appears at once and no token is issued.
        assertEquals("密码不能为空，请输入", ShadowToast.getTextOfLatestToast());
        assertTrue(server.list("token").isEmpty());
        // Clears that toast; otherwise login's wait for any toast would end immediately on it.
        ShadowToast.reset();
        LoginActivity login = login("Abcd1234");
        assertTrue(login.isFinishing());
        assertEquals(userId, AppApplication.loginUserVo.userId);
        assertEquals(PHONE, AppApplication.userInfoVo.phoneNo);
        String token = TPreferences.getInstance().getStringData("accessToken");
        assertTrue(server.list("token").contains(token));
        // After a successful login the main tabs are started via the application, not from the
        // login activity.
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        StartSupport.account(server, PHONE, "Abcd1234");
        LoginActivity login = login("Abcd9999");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppApplication.loginUserVo);
        assertTrue(!login.isFinishing());
        // After a refused login, the stored accessToken stays the empty string.
        assertEquals("", TPreferences.getInstance().getStringData("accessToken"));
    }

    @Test
    public void loginFromAGatedTapAnswers99AndTheTapIsReplayed() throws Exception {
        StartSupport.account(server, PHONE, "Abcd1234");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Without a session, isLogin on the My tab returns false and starts LoginActivity for a
        // result instead.
        assertEquals(false, main.isLogin(main.findViewById(R.id.rl_tab_my)));
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, asked);
        // The calling activity is set on the shadow before setup, so the login screen is started
        // as if for a result from the main tabs.
        shadowOf(controller.get()).setCallingActivity(main.getComponentName());
        LoginActivity login = controller.setup().get();
        type(login, R.id.et_user, PHONE);
        type(login, R.id.et_pwd, "Abcd1234");
        login.findViewById(R.id.btn_login).performClick();
        StartSupport.waitFor(login::isFinishing);
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(login).getResultCode());

        // Passing RESULT_LOGIN back to the main tabs replays the gated tap, which switches to the
        // My tab.
        shadowOf(main).receiveResult(asked, LoginActivity.RESULT_LOGIN, null);
        assertEquals(MainTabActivity.TAB_MY, main.getCurrentTab());
    }

    @Test
    public void logoutFromTheMyTabsSettingsClearsTheSession() throws Exception {
        StartSupport.account(server, PHONE, "Abcd1234");
        login("Abcd1234");
        String token = TPreferences.getInstance().getStringData("accessToken");

        // Clears the MainTabActivity start left by login, so the last check sees the LoginActivity
        // start made by logging out.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rl_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // StartSupport.row looks up the 设置 row with id rl_set inside the view of the fragment
        // tagged "my".
        View set = StartSupport.row(main.getSupportFragmentManager().findFragmentByTag("my").getView(), R.id.rl_set, "设置");
        set.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap on 设置 shows a terms dialog instead of opening settings; once it is
        // confirmed and the looper has run for 300 ms, the same tap opens SettingActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();   // agrees to the services' terms
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        set.performClick();
        SettingActivity setting = StartSupport.next(main, SettingActivity.class);
        setting.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_cancel).performClick(); // "退出"
        StartSupport.waitFor(setting::isFinishing);
        assertNull(AppApplication.loginUserVo);
        assertEquals("", TPreferences.getInstance().getStringData("accessToken"));
        // The server records the logged-out token under logout, and the local token is cleared to
        // the empty string.
        assertTrue(server.list("logout").contains(token));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetThePasswordAfterTheImageCheckWithTheSmsCode() throws Exception {
        StartSupport.account(server, PHONE, "Abcd1234");
        LoginActivity login = StartSupport.loginFromTheHomeTab();
        login.findViewById(R.id.tv_forget).performClick();                 // 忘记密码
        Password1Activity phone = StartSupport.next(login, Password1Activity.class);
        type(phone, R.id.et_user, PHONE);
        phone.findViewById(R.id.tv_get_checkno).performClick();            // 下一步
        Password2Activity reset = StartSupport.next(phone, Password2Activity.class);
        // Password2Activity shows the image check when it opens; answering it causes the SMS code
        // to be sent, which lastCode then reads.
        StartSupport.answerImageCheck(server, ShadowDialog.getLatestDialog(), PHONE);
        // The new password goes into the field with id et_user on this screen.
        type(reset, R.id.et_user, "Newpass123");

        String sent = AppAccountBackend.lastCode(server, PHONE);
        // 135791 unless that was sent, then 246802, so the code is always wrong and the stored
        // hash must stay that of the old password.
        type(reset, R.id.et_checknum, "135791".equals(sent) ? "246802" : "135791");
        reset.findViewById(R.id.tv_get_checkno).performClick();
        StartSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MD5.getMD5("Abcd1234"), ((Map<?, ?>) server.list("account").get(0)).get("password"));

        type(reset, R.id.et_checknum, sent);
        reset.findViewById(R.id.tv_get_checkno).performClick();
        // Success shows an alert dialog, and by then the stored hash is that of the new password.
        StartSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(MD5.getMD5("Newpass123"), ((Map<?, ?>) server.list("account").get(0)).get("password"));
    }

    @Test
    public void expiredTokenTakesTheUserToLogin() throws Exception {
        // A user and a token are stored locally without any login, so the server has never issued
        // this token.
        AppApplication.userInfoVo = new UserInfoVo();
        com.dallavan.hcn.pub.model.LoginUserVo user = new com.dallavan.hcn.pub.model.LoginUserVo();
        user.userId = "u1";
        com.dallavan.hcn.pub.util.LocalDataUtil.getInstance().setLoginUserVo(user);
        com.dallavan.hcn.pub.util.LocalDataUtil.setAccessToken("expired-token");

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The main tabs show a dialog once the server refuses the token; the test waits until that
        // dialog is showing.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录已失效,请重新登录", ((android.widget.TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the dialog starts LoginActivity and finishes the main tabs.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
