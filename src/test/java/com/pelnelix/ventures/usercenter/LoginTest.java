/*
 * Tests the login screen: password and SMS-code logins against the server, server rejections that
 * store nothing, the client-side checks, and a web page that asks for a login and gets back the
 * user, or an empty answer when the screen is cancelled. Every test opens the screen through
 * UCUtil.goToLogin or the page bridge. openedLogin resolves the implicit intent those calls start,
 * confirms that it reaches LoginV2Activity, then builds the screen from it with the agreement box
 * ticked. assertLoggedIn checks the stored user, the stored token and the global login state
 * together.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.utils.UCUtil;
import com.quavovik.tm_new_time.AnalyticsWebInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends UserCenterServerTest {

    private static final String MOBILE = "13800000001";

    private LoginV2Activity openLogin() {
        // Started from the application context, so the intent is recorded on the application's
        // shadow and openedLogin reads it there.
        UCUtil.goToLogin(RuntimeEnvironment.getApplication());
        return openedLogin();
    }

    /** The login screen the app asked for: the implicit "<package>.usercenter.login" action. */
    private LoginV2Activity openedLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity takes the intent off the recorded list, so each login request is
        // read once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks that the implicit action matches the
        // manifest entry of the login screen.
        String screen = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(LoginV2Activity.class.getName(), screen);
        LoginV2Activity login = start(LoginV2Activity.class, intent);
        ((android.widget.CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);
        return login;
    }

    private void assertLoggedIn(LoginV2Activity login) {
        // The screen finishes only after the login reply is handled, so the checks below see the
        // saved state.
        waitFor(login::isFinishing);
        assertEquals(MOBILE, storedUser().getMobile());
        // The token is kept both inside the user and under its own key; the two must agree and
        // must not be empty.
        assertEquals(storedUser().getToken(), TMSharedPUtil.getTMToken(login));
        assertFalse(storedUser().getToken().isEmpty());
        assertEquals(LoginStateUtil.LoginState.YES, LoginStateUtil.getInstance().getCurrentState());
    }

    private void logInWithPassword(LoginV2Activity login) {
        // The screen opens in code mode; the top-right link switches it to password mode.
        click(login, R.id.tv_top_right_operation); // 密码登录
        type(login, R.id.et_mobile, MOBILE);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        assertLoggedIn(login);
    }

    @Test
    public void mobileAndPasswordLogInAndTheNextLoginOpensInPasswordMode() {
        server.register(MOBILE, "secret1");
        logInWithPassword(openLogin());

        // Clearing the stored user logs out; the next screen opens with password fields shown and
        // code fields hidden, so the mode used last is remembered.
        TMSharedPUtil.clearTMUser(RuntimeEnvironment.getApplication());
        LoginV2Activity next = openLogin();
        assertTrue(shown(next, R.id.ll_password));
        assertFalse(shown(next, R.id.ll_validate_code));
    }

    @Test
    public void aLoginAPageStartedAnswersItWithTheUserOrWithNothingWhenCancelled() {
        server.register(MOBILE, "secret1");
        android.webkit.WebView page = openPage();
        // The page's JavaScript interface is registered as "android"; a postMessage with fcName
        // goToLogin asks the app for the login screen.
        AnalyticsWebInterface bridge = (AnalyticsWebInterface) shadowOf(page).getJavascriptInterface("android");

        bridge.postMessage("{\"fcName\":\"goToLogin\"}");
        LoginV2Activity cancelled = openedLogin();
        click(cancelled, R.id.tv_back);
        // The page gets its answer only once the screen is destroyed, so destroy runs before the
        // URL is checked; a cancel answers with an empty string argument.
        destroy(cancelled);
        assertEquals("javascript:goToLoginCallback('')", shadowOf(page).getLastLoadedUrl());

        bridge.postMessage("{\"fcName\":\"goToLogin\"}");
        logInWithPassword(openedLogin());
        String answer = shadowOf(page).getLastLoadedUrl();
        // A successful login answers with a JSON object argument that carries the stored token.
        assertTrue(answer, answer.startsWith("javascript:goToLoginCallback('{") && answer.contains(storedUser().getToken()));
    }

    @Test
    public void smsCodeIssuedByTheServerLogsIn() {
        // No registration first: a code login works for a mobile the server has not seen.
        LoginV2Activity login = openLogin();

        type(login, R.id.et_mobile, MOBILE);
        click(login, R.id.btn_validate_code);
        waitFor(() -> server.smsCode(MOBILE) != null);
        // After the code is sent, the button stays disabled through its countdown, which runs on
        // the test clock and so does not end here.
        waitFor(() -> !login.findViewById(R.id.btn_validate_code).isEnabled());
        type(login, R.id.et_validate_code, server.smsCode(MOBILE));
        click(login, R.id.btn_login);

        assertLoggedIn(login);
    }

    @Test
    public void wrongPasswordOrCodeShowsServerMessageAndStoresNothing() {
        server.register(MOBILE, "secret1");
        LoginV2Activity login = openLogin();

        type(login, R.id.et_mobile, MOBILE);
        // No code was issued for this mobile, so "000000" is rejected and the toast shows the
        // server's message.
        type(login, R.id.et_validate_code, "000000");
        click(login, R.id.btn_login);
        waitForToast("验证码错误");

        // Switching to password mode keeps the mobile already typed.
        click(login, R.id.tv_top_right_operation);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        waitForToast("账号或密码错误");

        assertNull(storedUser().getMember_code());
        assertEquals("", TMSharedPUtil.getTMToken(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void harmlessMistakesAreCaughtBeforeARequest() {
        // appVerify "1" shows the verify field once the configs load, adding a check before both
        // the code request and the login.
        server.configs.put("appVerify", "1");
        LoginV2Activity login = openLogin();
        waitFor(() -> shown(login, R.id.ll_verify));

        ((android.widget.CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(false);
        // With the agreement unticked, the login tap shows a dialog before any input check.
        click(login, R.id.btn_login);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ((android.widget.CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);

        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.common_mobile_is_null), ShadowToast.getTextOfLatestToast());
        // The seven-digit number fails the mobile check for both the login and the code button.
        type(login, R.id.et_mobile, "1380000");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.common_mobile_not_incorrect), ShadowToast.getTextOfLatestToast());
        click(login, R.id.btn_validate_code);
        assertEquals(login.getString(R.string.common_mobile_not_incorrect), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_mobile, MOBILE);
        // With a valid mobile, the code button still stops at the empty verify field.
        click(login, R.id.btn_validate_code);
        assertEquals(login.getString(R.string.common_verify_is_null), ShadowToast.getTextOfLatestToast());
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.common_validate_code_is_null), ShadowToast.getTextOfLatestToast());

        click(login, R.id.tv_top_right_operation); // 密码登录
        type(login, R.id.et_mobile, "");
        click(login, R.id.btn_login);
        // Password mode reports an empty account with its own wording rather than the mobile
        // string resource.
        assertEquals("请输入账户/手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_mobile, MOBILE);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.common_password_is_null), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.common_verify_is_null), ShadowToast.getTextOfLatestToast());

        // No login request and no SMS code reached the server.
        assertNotEquals("/member/member/login", server.lastRequest().path);
        assertNull(server.smsCode(MOBILE));
    }
}
