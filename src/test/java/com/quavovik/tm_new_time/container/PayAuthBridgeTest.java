package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Config(shadows = {PayAuthBridgeTest.ShadowPayTask.class, PayAuthBridgeTest.ShadowOpenAuthTask.class},
        instrumentedPackages = "com.alipay.sdk.app")
public class PayAuthBridgeTest extends DeviceBridgeTestBase {

    /** The payment side of Alipay: unpaid unless a test sets it paid. */
    @Implements(PayTask.class)
    public static class ShadowPayTask {
        static String resultStatus;

        @Implementation
        protected void __constructor__(Activity activity) {
        }

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", resultStatus);
            return result;
        }
    }

    /** The Alipay app's auth page: it grants an auth code. */
    @Implements(OpenAuthTask.class)
    public static class ShadowOpenAuthTask {
        static Map<String, String> asked;

        @Implementation
        protected void __constructor__(Activity activity) {
        }

        @Implementation
        protected void execute(String scheme, OpenAuthTask.BizType type, Map<String, String> params,
                               OpenAuthTask.Callback callback, boolean showLoading) {
            asked = params;
            Bundle result = new Bundle();
            result.putString("auth_code", "AC-1");
            callback.onResult(OpenAuthTask.OK, "成功", result);
        }
    }

    @Before
    public void unpaid() {
        ShadowPayTask.resultStatus = "4000";
    }

    @Test
    public void payAnswersThePageUnpaidUnlessThePaymentSaysPaid() {
        post("tmNativePay", "{\"type\":1,\"orderInfo\":\"app_id=2021&biz_content=x&sign=s\"}");
        assertEquals(400, awaitJson("tmNativePayCallback").get("tmCode").getAsInt());

        ShadowPayTask.resultStatus = "9000";
        post("tmNativePay", "{\"type\":1,\"orderInfo\":\"app_id=2021&biz_content=x&sign=s\"}");
        assertEquals(200, awaitJson("tmNativePayCallback").get("tmCode").getAsInt());
    }

    @Test
    public void withoutPaymentAppsNoPayPlatformIsSupported() {
        post("tmSupportPayPlatformTypes", null);

        JsonObject answer = awaitJson("tmSupportPayPlatformTypesCallback");
        assertEquals(300, answer.get("tmCode").getAsInt());
        assertEquals(0, answer.getAsJsonArray("payPlatforms").size());
    }

    @Test
    public void authAsksToInstallAlipayWhenItIsMissing() {
        post("getServiceAuthCode", "{\"serviceType\":1,\"serviceParams\":{\"app_id\":\"2021\",\"scope\":\"auth_user\"}}");

        JsonObject answer = awaitJson("getServiceAuthCodeCallback");
        assertEquals(100, answer.get("tmCode").getAsInt());
        assertEquals("请安装支付宝后再试", answer.get("tmMsg").getAsString());
    }

    @Test
    public void authAnswersTheAuthCodeAlipayGives() throws Exception {
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alipay, filter);

        post("getServiceAuthCode", "{\"serviceType\":1,\"serviceParams\":{\"app_id\":\"2021\",\"scope\":\"auth_user\"}}");

        JsonObject answer = awaitJson("getServiceAuthCodeCallback");
        assertEquals(200, answer.get("tmCode").getAsInt());
        assertEquals("AC-1", answer.getAsJsonObject("data").get("auth_code").getAsString());
        assertEquals("https://authweb.alipay.com/auth?app_id=2021&scope=auth_user", ShadowOpenAuthTask.asked.get("url"));
    }

    @Test
    public void aPageSetToShowOnReturnIsLoadedWhenTheAppComesBack() {
        String paid = server.baseUrl() + "/pay/result.html";
        post("tmBecomeActiveShowPage", "{\"pageUrl\":\"" + paid + "\",\"androidReferer\":\"" + server.baseUrl() + "\"}");

        controller.pause().resume();

        assertEquals(paid, shadowOf(page).getLastLoadedUrl());
    }
}
