/*
 * Exercises the password reset screen, opened from the login screen: a full reset against the
 * server with the SMS code it issues, followed by a password login that succeeds only with the new
 * password. A second test walks the screen's input checks and confirms that each one stops the
 * reset before any request is sent.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import com.pelnelix.ventures.usercenter.view.ForgetPasswordNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordTest extends UserCenterServerTest {

    private static final String MOBILE = "13700000003";

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        // The member starts with a different password, so the final login passes only if the reset
        // replaced it.
        server.register(MOBILE, "old-secret");
        LoginV2Activity login = start(LoginV2Activity.class);
        click(login, R.id.tv_forget_password);
        ForgetPasswordNewActivity reset = startNext(login);

        type(reset, R.id.et_mobile, MOBILE);
        click(reset, R.id.btn_validate_code);
        // The server records each code it issues; waiting for it covers the asynchronous request
        // made by the code button.
        waitFor(() -> server.smsCode(MOBILE) != null);
        type(reset, R.id.et_validate_code, server.smsCode(MOBILE));
        type(reset, R.id.psw_1, "new-secret");
        type(reset, R.id.psw_2, "new-secret");
        click(reset, R.id.btn_login);
        // The reset screen finishes once the server accepts, leaving the login screen that opened
        // it still running.
        waitFor(reset::isFinishing);

        ((CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);
        click(login, R.id.tv_top_right_operation); // 密码登录
        type(login, R.id.et_mobile, MOBILE);
        type(login, R.id.et_password, "new-secret");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // A stored mobile shows that the login with the new password went through.
        assertEquals(MOBILE, storedUser().getMobile());
    }

    @Test
    public void harmlessMistakesAreCaughtBeforeARequest() {
        ForgetPasswordNewActivity reset = start(ForgetPasswordNewActivity.class);

        // The checks run in order: empty mobile, the seven-digit "1370000", missing code, missing
        // second password, then mismatched passwords.
        click(reset, R.id.btn_login);
        assertEquals(reset.getString(R.string.common_mobile_is_null), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_mobile, "1370000");
        click(reset, R.id.btn_login);
        assertEquals(reset.getString(R.string.common_mobile_not_incorrect), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_mobile, MOBILE);
        click(reset, R.id.btn_login);
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_validate_code, "123456");
        type(reset, R.id.psw_1, "new-secret");
        click(reset, R.id.btn_login);
        assertEquals("请输入新的密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.psw_2, "other");
        click(reset, R.id.btn_login);
        assertEquals("请确保两次输入的密码一致", ShadowToast.getTextOfLatestToast());

        // No login setup runs in this test, so no request at all reached the server.
        assertNull(server.lastRequest());
        assertFalse(reset.isFinishing());
    }
}
