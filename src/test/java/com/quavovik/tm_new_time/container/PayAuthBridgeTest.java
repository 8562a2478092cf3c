package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;

import org.junit.Test;

/** No payment app is installed here: Alipay's own package answers for it. */
public class PayAuthBridgeTest extends DeviceBridgeTestBase {

    @Test
    public void payAnswersThePageUnpaidWithoutAPaymentApp() {
        post("tmNativePay", "{\"type\":1,\"orderInfo\":\"app_id=2021&biz_content=x&sign=s\"}");

        JsonObject answer = awaitJson("tmNativePayCallback");
        assertEquals(400, answer.get("tmCode").getAsInt());
        assertEquals("支付失败", answer.get("tmMsg").getAsString());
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
    public void aPageSetToShowOnReturnIsLoadedWhenTheAppComesBack() {
        String paid = server.baseUrl() + "/pay/result.html";
        post("tmBecomeActiveShowPage", "{\"pageUrl\":\"" + paid + "\",\"androidReferer\":\"" + server.baseUrl() + "\"}");

        controller.pause().resume();

        assertEquals(paid, shadowOf(page).getLastLoadedUrl());
    }
}
