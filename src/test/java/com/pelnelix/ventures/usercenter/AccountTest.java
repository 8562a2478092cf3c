/*
 * Drives a logged-in user's account screens against the stub server. Every test logs in first,
 * starts a screen, types and clicks, then uses waitFor to run the main looper and started services
 * until a server reply changes a view, finishes a screen or starts the next one. Results are
 * checked in up to three places: the views, the member record the server holds, and the user
 * stored on the device. Where a screen opens only after a reply, the test waits for a started
 * activity before taking it with startNext.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.login.WXLogin;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.usercenter.cancellation.AccountCancellationActivity;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.view.setting.AccountSecurityActivity;
import com.pelnelix.ventures.usercenter.view.setting.PersonalDataV2Activity;
import com.pelnelix.ventures.usercenter.view.setting.SignatureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.Weibo;

/**
 * Nickname, signature, changing the mobile, third-party bindings and cancelling the account.
 */
public class AccountTest extends UserCenterServerTest {

    /**
     * The login number; the security screen is expected to show it masked as +86 136****0005.
     */
    private static final String MOBILE = "13600000005";
    /**
     * Masking keeps the first three and last four digits, so 13700000004 is expected as +86
     * 137****0004.
     */
    private static final String NEW_MOBILE = "13700000004";

    /**
     * Presses the positive button of the latest AlertDialog, then idles so the confirmed action
     * can proceed before the caller's checks.
     */
    private void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void newNicknameIsSavedAndShownOnTheTabAndThePersonalData() throws Exception {
        loggedIn(MOBILE, "secret1");
        // Sets the nickname through the API first, so the tab and the edit field start from a
        // known old value.
        api("/member/member/updateMember", "{\"member_nickname\":\"老昵称\"}");
        UserCenterActivity tab = start(UserCenterActivity.class);
        // The null check keeps the condition from throwing while the name view is absent, so
        // waitFor keeps polling instead.
        waitFor(() -> tab.findViewById(R.id.tv_user_center_name) != null && "老昵称".equals(text(tab, R.id.tv_user_center_name)));

        PersonalDataV2Activity data = start(PersonalDataV2Activity.class);
        click(data, R.id.ll_data_nickname);
        ModifyNickNameActivity nickName = startNext(data);
        assertEquals("老昵称", text(nickName, R.id.nick_name_et));
        type(nickName, R.id.nick_name_et, "小明");
        click(nickName, R.id.save_btn);

        // Saving finishes the screen only after the server answers, so the checks below follow a
        // completed update.
        waitFor(nickName::isFinishing);
        assertEquals("小明", serverMember().get("member_nickname").getAsString());
        // The tab was opened before the edit, so this shows it was refreshed in place; a new
        // personal data screen must also show the new name.
        assertEquals("小明", text(tab, R.id.tv_user_center_name));
        assertEquals("小明", text(start(PersonalDataV2Activity.class), R.id.tv_data_nickname));
    }

    @Test
    public void emptyNicknameIsRefusedBeforeARequest() throws Exception {
        loggedIn(MOBILE, "secret1");
        ModifyNickNameActivity nickName = start(ModifyNickNameActivity.class);
        type(nickName, R.id.nick_name_et, "  ");
        click(nickName, R.id.save_btn);

        assertEquals(nickName.getString(R.string.common_nick_name_is_null), ShadowToast.getTextOfLatestToast());
        // The last request the server saw is still the login, which proves the blank nickname sent
        // nothing.
        assertEquals("/member/member/login", server.lastRequest().path);
    }

    @Test
    public void newSignatureIsSavedAndShown() throws Exception {
        loggedIn(MOBILE, "secret1");
        SignatureActivity signature = start(SignatureActivity.class);
        type(signature, R.id.et_signature, "今天也要加油");
        click(signature, R.id.right_rl);

        waitFor(signature::isFinishing);
        assertEquals("今天也要加油", serverMember().get("desc").getAsString());
        assertEquals("今天也要加油", text(start(SignatureActivity.class), R.id.et_signature));
    }

    @Test
    public void emptySignatureIsRefusedBeforeARequest() throws Exception {
        loggedIn(MOBILE, "secret1");
        SignatureActivity signature = start(SignatureActivity.class);
        type(signature, R.id.et_signature, " ");
        click(signature, R.id.right_rl);

        // Unlike the nickname screen, this message is compared as a literal rather than a string
        // resource.
        assertEquals("请输入您的个性签名", ShadowToast.getTextOfLatestToast());
        assertEquals("/member/member/login", server.lastRequest().path);
    }

    /** From the identity check on: the new number, its code, and the security screen's row. */
    private void setNewMobile(Activity checked, AccountSecurityActivity security) throws Exception {
        NewMobileActivity newMobile = startNext(checked);
        type(newMobile, R.id.et_mobile, NEW_MOBILE);
        click(newMobile, R.id.next_btn);
        // Next opens the code screen only after a reply; peek leaves the intent queued so
        // startNext can still take it.
        waitFor(() -> shadowOf(newMobile).peekNextStartedActivity() != null);
        NewMobileValidateCodeActivity code = startNext(newMobile);
        // The code is the one the stub server issued for the new number.
        type(code, R.id.et_validate_code, server.smsCode(NEW_MOBILE));
        click(code, R.id.next_btn);

        waitFor(code::isFinishing);
        // The new-number screen and the identity check close together with the code screen.
        assertTrue(newMobile.isFinishing() && checked.isFinishing());
        assertEquals(NEW_MOBILE, storedUser().getMobile());
        assertEquals("+86 137****0004", text(security, R.id.mobile_tv));
    }

    @Test
    public void mobileIsChangedAfterAnSmsCodeToTheCurrentNumber() throws Exception {
        loggedIn(MOBILE, "secret1");
        AccountSecurityActivity security = start(AccountSecurityActivity.class);
        waitFor(() -> "+86 136****0005".equals(text(security, R.id.mobile_tv))); // shown once getConfig answers
        click(security, R.id.mobile_rl);
        BindMobileActivity entry = startNext(security);
        click(entry, R.id.validate_by_code_rl);
        // Unlike the password path, this screen opens after an asynchronous step, so the test
        // waits for it.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        ModifyMobileValidateMobileActivity check = startNext(entry);
        type(check, R.id.et_validate_code, server.smsCode(MOBILE));
        click(check, R.id.next_btn);
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);

        setNewMobile(check, security);
        // The entry screen with the two choices closes as well on this path.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void mobileIsChangedAfterThePassword() throws Exception {
        loggedIn(MOBILE, "secret1");
        AccountSecurityActivity security = start(AccountSecurityActivity.class);
        click(security, R.id.mobile_rl);
        BindMobileActivity entry = startNext(security);
        click(entry, R.id.validate_by_password_rl);
        ModifyMobileValidatePasswordActivity check = startNext(entry);
        type(check, R.id.et_password, "secret1");
        click(check, R.id.next_btn);
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);

        setNewMobile(check, security);
    }

    @Test
    public void wrongCodeOrPasswordIsRefusedWithTheServersMessage() throws Exception {
        loggedIn(MOBILE, "secret1");
        ModifyMobileValidateMobileActivity byCode = start(ModifyMobileValidateMobileActivity.class);
        // A code the server did not issue, so the server's own error text must appear as a toast.
        type(byCode, R.id.et_validate_code, "000000");
        click(byCode, R.id.next_btn);
        waitForToast("验证码错误");

        ModifyMobileValidatePasswordActivity byPassword = start(ModifyMobileValidatePasswordActivity.class);
        type(byPassword, R.id.et_password, "wrong");
        click(byPassword, R.id.next_btn);
        waitForToast("密码错误");

        // Neither refused check may open the next screen, and the stored mobile stays the login
        // number.
        assertNull(shadowOf(byCode).getNextStartedActivity());
        assertNull(shadowOf(byPassword).getNextStartedActivity());
        assertEquals(MOBILE, storedUser().getMobile());
    }

    @Test
    public void bindingAndUnbindingWeChatShowsInTheSwitch() throws Exception {
        // The app id is set before the screen starts, and the WeChat row is then expected to be
        // shown.
        LoginConstant.WX_APP_ID = "wx0001";
        loggedIn(MOBILE, "secret1");
        AccountSecurityActivity security = start(AccountSecurityActivity.class);
        CompoundButton wechat = security.findViewById(R.id.wechat_switch);
        assertTrue(shown(security, R.id.rl_weixin_bind));
        assertFalse(wechat.isChecked());

        click(security, R.id.wechat_switch);
        WXLogin.setWxLoginMessage("b1", 0); // WeChat's answer, through WXEntryActivity
        // For the answer b1 the expected results are the display name 微信用户b1 and the server's wx
        // field ub1.
        waitFor(() -> "微信用户b1".equals(text(security, R.id.wx_bind_name)));
        assertTrue(wechat.isChecked());
        assertEquals("ub1", serverMember().get("wx").getAsString());

        click(security, R.id.wechat_switch);
        // Unbinding goes through a confirmation dialog; without the confirm the switch would stay
        // on.
        confirmDialog();
        waitFor(() -> "未绑定".equals(text(security, R.id.wx_bind_name)));
        assertFalse(wechat.isChecked());
        // Here the device's stored user is checked, while QQ and Weibo check the server's member
        // record.
        assertEquals("", storedUser().getWx());
    }

    /** Binds the platform's account on the switch, then unbinds it; field: the member's field. */
    private void bindAndUnbind(AccountSecurityActivity security, Platform platform, int switchId, int nameId, String field)
            throws Exception {
        // The switch must start off, so the platform must not already be bound.
        CompoundButton toggle = security.findViewById(switchId);
        assertFalse(toggle.isChecked());
        click(security, switchId);
        // The expected name and id come from the platform's stored account instead of literals.
        PlatformDb account = platform.getDb();
        waitFor(() -> text(security, nameId).equals(account.getUserName()));
        assertTrue(toggle.isChecked());
        // The member field holds the platform's user id after binding.
        assertEquals(account.getUserId(), serverMember().get(field).getAsString());

        click(security, switchId);
        confirmDialog();
        waitFor(() -> "未绑定".equals(text(security, nameId)));
        assertFalse(toggle.isChecked());
        // After unbinding the server keeps the field as an empty string rather than dropping it.
        assertEquals("", serverMember().get(field).getAsString());
    }

    @Test
    public void bindingAndUnbindingQqAndWeiboShowsInTheSwitches() throws Exception {
        // Both app ids are set before the screen starts, as both rows are expected to be shown.
        LoginConstant.QQ_APP_ID = "qq0001";
        LoginConstant.WB_APP_ID = "wb0001";
        loggedIn(MOBILE, "secret1");
        AccountSecurityActivity security = start(AccountSecurityActivity.class);
        assertTrue(shown(security, R.id.rl_qq_bind) && shown(security, R.id.rl_weibo_bind));

        bindAndUnbind(security, new QQ(), R.id.qq_switch, R.id.qq_bind_name, "qq");
        // The platforms are bound and unbound in turn on the same security screen.
        bindAndUnbind(security, new Weibo(), R.id.weibo_switch, R.id.wb_bind_name, "wb");
    }

    @Test
    public void cancelledAccountClosesTheScreenLogsOutAndTellsThePages() throws Exception {
        loggedIn(MOBILE, "secret1");
        // The state is set to YES first, so the final NO shows that cancelling changed it.
        LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.YES);
        // An open web page must be told of the logout, checked through its last loaded url.
        android.webkit.WebView page = openPage();
        AccountSecurityActivity security = start(AccountSecurityActivity.class);
        click(security, R.id.cancellation_rl);
        AccountCancellationActivity cancellation = startNext(security);
        click(cancellation, R.id.cancellation_btn);
        // Cancelling needs the dialog's confirmation before any request is sent.
        confirmDialog();

        waitFor(cancellation::isFinishing);
        assertTrue(security.isFinishing());
        // After cancelling, the device holds no member code and an empty token.
        assertNull(storedUser().getMember_code());
        assertEquals("", TMSharedPUtil.getTMToken(security));
        assertEquals(LoginStateUtil.LoginState.NO, LoginStateUtil.getInstance().getCurrentState());
        assertEquals("javascript:nativeLogoutCallback()", shadowOf(page).getLastLoadedUrl());
        // Logging in again with the old number and password no longer returns code 200, so the
        // server removed the account.
        assertNotEquals(200, api("/member/member/login",
                "{\"mobile\":\"" + MOBILE + "\",\"state\":1,\"password\":\"secret1\"}").get("code").getAsInt());
    }
}
