/*
 * Checks the payment and authorization bridge calls with a payment app present or missing. The
 * WeChat pay test installs a fake WeChat package with a signing certificate and pay metadata, then
 * posts an order. It plays WeChat's reply back by sending it through the SDK's MMessageActV2 into
 * the app's own WXPayEntryActivity, and that reply reaches the page callback. The other tests run
 * with no payment app and check the code the page is answered with. The last one checks that a
 * page set to show on return is loaded when the activity resumes.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.cfyedcdgl.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

/** No payment app is installed here unless a test installs one: Alipay's own package answers for it. */
public class PayAuthBridgeTest extends DeviceBridgeTestBase {

    @Test
    public void payAnswersThePageUnpaidWithoutAPaymentApp() {
        // Type 1 with an orderInfo string. With no payment app installed, the answer is 400 with a
        // payment-failed message.
        post("tmNativePay", "{\"type\":1,\"orderInfo\":\"app_id=2021&biz_content=x&sign=s\"}");

        JsonObject answer = awaitJson("tmNativePayCallback");
        assertEquals(400, answer.get("tmCode").getAsInt());
        assertEquals("支付失败", answer.get("tmMsg").getAsString());
    }

    @Test
    public void aWeChatPayReplyReachesThePageAsPaidAndAsCancelled() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The fake package gets a signature, application info and pay-entry metadata. With them
        // present, the pay request starts the installed package, as the assertion below shows.
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(weChat);
        String order = "{\"type\":2,\"appid\":\"wx0001\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx2017\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2\"}";

        // The same order is posted twice. A reply with errCode 0 answers 200, and a reply with
        // errCode -2 answers 300.
        post("tmNativePay", order);
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        weChatReplies(0);
        assertEquals(200, awaitJson("tmNativePayCallback").get("tmCode").getAsInt());

        post("tmNativePay", order);
        // The started intent is thrown away, so the queue is empty when weChatReplies reads its
        // own reply intent.
        shadowOf(app).getNextStartedActivity();
        weChatReplies(-2);
        assertEquals(300, awaitJson("tmNativePayCallback").get("tmCode").getAsInt());
    }

    /** WeChat opens the app's WXPayEntryActivity with the pay result, as its SDK sends a reply. */
    private void weChatReplies(int errCode) {
        // prepayId matches the prepayid of the posted order.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx2017";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key, the appid in the content and a target class in the app's own package make
        // the reply look like the one the SDK sends.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=wx0001";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send starts the reply from the application context, so it is read from the app's queue.
        // Resolving it shows the entry activity is declared.
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(reply, 0));
        // Building the entry activity with the reply intent runs its handling of the result, which
        // is what answers the page.
        Robolectric.buildActivity(WXPayEntryActivity.class, reply).setup();
    }

    @Test
    public void withoutPaymentAppsNoPayPlatformIsSupported() {
        // With no payment app the answer is 300 with an empty payPlatforms array.
        post("tmSupportPayPlatformTypes", null);

        JsonObject answer = awaitJson("tmSupportPayPlatformTypesCallback");
        assertEquals(300, answer.get("tmCode").getAsInt());
        assertEquals(0, answer.getAsJsonArray("payPlatforms").size());
    }

    @Test
    public void authAsksToInstallAlipayWhenItIsMissing() {
        // serviceType 1 with Alipay authorization params. With Alipay missing, the answer is 100
        // with a message asking to install it.
        post("getServiceAuthCode", "{\"serviceType\":1,\"serviceParams\":{\"app_id\":\"2021\",\"scope\":\"auth_user\"}}");

        JsonObject answer = awaitJson("getServiceAuthCodeCallback");
        assertEquals(100, answer.get("tmCode").getAsInt());
        assertEquals("请安装支付宝后再试", answer.get("tmMsg").getAsString());
    }

    @Test
    public void aPageSetToShowOnReturnIsLoadedWhenTheAppComesBack() {
        // Unlike the page test of the same call, this one sets androidReferer, here the test
        // server's base url. A pause and resume alone then leads to the stored url being loaded.
        String paid = server.baseUrl() + "/pay/result.html";
        post("tmBecomeActiveShowPage", "{\"pageUrl\":\"" + paid + "\",\"androidReferer\":\"" + server.baseUrl() + "\"}");

        controller.pause().resume();

        assertEquals(paid, shadowOf(page).getLastLoadedUrl());
    }

    /** The signing certificate of the WeChat app, which the WeChat SDK checks before it sends a request. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";
}
