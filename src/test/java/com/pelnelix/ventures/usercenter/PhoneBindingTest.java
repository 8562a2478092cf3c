/*
 * Tests logins that continue to the bind-mobile screen: WeChat, QQ and Weibo logins of new users,
 * a password login of a member without a mobile when binding is forced, and a QQ login with
 * binding switched off. bindMobile picks out the bind-screen intent that the login screen started
 * for result, runs that screen through the SMS code and the bind, and hands its RESULT_OK back to
 * the login screen. It then checks the stored user, the token and the login state. Third-party app
 * ids are set in the tests that need them and reset by the base class afterwards. The last test
 * walks the bind screen's checks without any server request.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.login.WXLogin;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.view.BindMobileNewActivity;
import com.quavovik.tm_new_time.AnalyticsWebInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.Weibo;

/**
 * A login whose member has no mobile goes on to the bind screen; binding ends logged in.
 */
public class PhoneBindingTest extends UserCenterServerTest {

    private static final String MOBILE = "13900000002";

    private LoginV2Activity openLogin() {
        // The Intent is made explicit by class name in the other overload, so an implicit intent
        // from the page bridge is started directly as the login screen.
        return openLogin(new Intent(context, LoginV2Activity.class));
    }

    private LoginV2Activity openLogin(Intent intent) {
        LoginV2Activity login = start(LoginV2Activity.class, intent.setClassName(context, LoginV2Activity.class.getName()));
        ((CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);
        return login;
    }

    /** Binds MOBILE on the bind screen the login opened, then hands its result back. */
    private void bindMobile(LoginV2Activity login) {
        // screens started before it (the login a page asked for) share the list: passed over
        Intent[] started = new Intent[1];
        // Each poll takes one intent off the started-for-result list and keeps it only if it
        // targets the bind screen. The one-slot array holds the match because the lambda can
        // capture only effectively final locals.
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && BindMobileNewActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        // The bind screen is built from the login's own intent, so it gets whatever extras the
        // login put there.
        BindMobileNewActivity bind = start(BindMobileNewActivity.class, intent);
        type(bind, R.id.et_mobile, MOBILE);
        click(bind, R.id.btn_validate_code);
        waitFor(() -> server.smsCode(MOBILE) != null);
        type(bind, R.id.et_validate_code, server.smsCode(MOBILE));
        click(bind, R.id.bind_btn);
        waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // receiveResult calls the login screen's onActivityResult with the original intent and no
        // data; the login finishes only after that, which the next wait checks.
        shadowOf(login).receiveResult(intent, shadowOf(bind).getResultCode(), null);
        waitFor(login::isFinishing);
        assertEquals(MOBILE, storedUser().getMobile());
        assertEquals(storedUser().getToken(), TMSharedPUtil.getTMToken(login));
        assertEquals(LoginStateUtil.LoginState.YES, LoginStateUtil.getInstance().getCurrentState());
    }

    @Test
    public void thirdPartyLoginOfANewUserEndsInPhoneBindingThenLoggedIn() {
        // The WeChat app id must be set for the button to start the authorisation request.
        LoginConstant.WX_APP_ID = "wx0001";
        UserCenterActivity tab = start(UserCenterActivity.class); // 我的 is open and hears of the binding
        // The user-centre tab shows "注册/登录" while logged out; it is kept running so its later name
        // change shows that it heard of the login.
        waitFor(() -> tab.findViewById(R.id.tv_user_center_name) != null && "注册/登录".equals(text(tab, R.id.tv_user_center_name)));
        LoginV2Activity login = openLogin();

        click(login, R.id.iv_wx_third_login);
        // the authorisation request goes to WeChat; WXEntryActivity hands its code back
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getPackageName());
        // Delivers code "c7" with status 0, as the WeChat callback does. The login then calls the
        // WeChat API, which the base class points at the test server, and "uc7" is the value
        // stored for the user afterwards.
        WXLogin.setWxLoginMessage("c7", 0);

        bindMobile(login);
        assertEquals("uc7", storedUser().getWx());
        waitFor(() -> !"注册/登录".equals(text(tab, R.id.tv_user_center_name)));
        assertEquals(LoginStateUtil.LoginState.YES, LoginStateUtil.getInstance().getCurrentState());
        assertEquals(MOBILE, storedUser().getMobile());
    }

    @Test
    public void qqAndWeiboLoginOfANewUserEndInPhoneBindingThenLoggedIn() {
        LoginConstant.QQ_APP_ID = "qq0001";
        LoginConstant.WB_APP_ID = "wb0001";
        android.webkit.WebView page = openPage(); // the page asks for the login, and hears of it
        ((AnalyticsWebInterface) shadowOf(page).getJavascriptInterface("android")).postMessage("{\"fcName\":\"goToLogin\"}");
        // The bridge's login request is recorded on the application, so the intent is read there
        // and started as the QQ login.
        LoginV2Activity qq = openLogin(shadowOf((Application) context).getNextStartedActivity());
        click(qq, R.id.iv_qq_third_login);
        bindMobile(qq);
        // The stored QQ id must match the user id in the QQ platform's local db.
        assertEquals(new QQ().getDb().getUserId(), storedUser().getQq());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains(storedUser().getToken()));

        // Clearing the stored user logs out before the Weibo login, which is opened directly and
        // not through the page.
        TMSharedPUtil.clearTMUser(qq);
        LoginV2Activity weibo = openLogin();
        click(weibo, R.id.iv_wb_third_login);
        bindMobile(weibo);
        assertEquals(new Weibo().getDb().getUserId(), storedUser().getWb());
        assertEquals(new QQ().getDb().getUserId(), storedUser().getQq()); // the same member, by its mobile
    }

    @Test
    public void memberWithoutMobileBindsOneAndIsLoggedIn() {
        server.configs.put("appBindMobile", "1"); // binding is forced: the login is held back until it is done
        // An empty mobile gives a member without one, whose member_name then serves as the account
        // for the password login.
        JsonObject member = server.register("", "secret1");
        LoginV2Activity login = openLogin();
        // Waiting for the config fetch makes sure the binding switch is known before the login.
        waitFor(() -> "/member/config/getConfigs".equals(server.lastRequest().path));

        click(login, R.id.tv_top_right_operation); // 密码登录
        type(login, R.id.et_mobile, member.get("member_name").getAsString());
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);

        bindMobile(login);
        assertEquals(member.get("member_code").getAsString(), storedUser().getMember_code());
    }

    @Test
    public void withBindingSwitchedOffOnlyALoginWithAMemberFinishes() {
        // The binding switch is read from the "is_bind_phine" config key; "0" turns it off.
        server.configs.put("is_bind_phine", "0");
        LoginConstant.QQ_APP_ID = "qq0001";
        JsonObject member = server.register("", "secret1");
        LoginV2Activity login = openLogin();
        waitFor(() -> "/member/config/getConfigs".equals(server.lastRequest().path));

        // a new QQ user has no member until the phone binding that is switched off
        click(login, R.id.iv_qq_third_login);
        waitForToast("登录失败");
        // The failure follows the member lookup, and nothing is stored for the new QQ user.
        assertEquals("/member/member/getMemberInfoNew", server.lastRequest().path);
        assertFalse(login.isFinishing());
        assertNull(storedUser().getMember_code());
        assertEquals(LoginStateUtil.LoginState.NO, LoginStateUtil.getInstance().getCurrentState());

        click(login, R.id.tv_top_right_operation);
        type(login, R.id.et_mobile, member.get("member_name").getAsString());
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);

        waitFor(login::isFinishing);
        // A member with a password logs in at once, with no bind screen started.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertEquals(member.get("member_code").getAsString(), storedUser().getMember_code());
        assertEquals(LoginStateUtil.LoginState.YES, LoginStateUtil.getInstance().getCurrentState());
    }

    @Test
    public void bindScreenCatchesHarmlessMistakesBeforeARequest() {
        // The bind screen reads member_code and appBindMobile from its intent, so it can run
        // without a login in front of it.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BindMobileNewActivity.class)
                .putExtra("member_code", "M100001").putExtra("appBindMobile", false);
        BindMobileNewActivity bind = start(BindMobileNewActivity.class, intent);

        click(bind, R.id.bind_btn);
        assertEquals(bind.getString(R.string.common_mobile_is_null), ShadowToast.getTextOfLatestToast());
        // The ten-digit number fails the mobile check for both the bind and the code button.
        type(bind, R.id.et_mobile, "2390000000");
        click(bind, R.id.bind_btn);
        assertEquals(bind.getString(R.string.common_mobile_not_incorrect), ShadowToast.getTextOfLatestToast());
        click(bind, R.id.btn_validate_code);
        assertEquals(bind.getString(R.string.common_mobile_not_incorrect), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_mobile, MOBILE);
        click(bind, R.id.bind_btn);
        assertEquals(bind.getString(R.string.common_validate_code_is_null), ShadowToast.getTextOfLatestToast());

        // No request at all reached the server, and the screen stays open.
        assertNull(server.lastRequest());
        assertTrue(!bind.isFinishing());
    }
}
