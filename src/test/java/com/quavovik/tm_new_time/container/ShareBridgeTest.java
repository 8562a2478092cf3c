package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.quavovik.tm_new_time.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShareBridgeTest extends DeviceBridgeTestBase {

    @Test
    public void aShareFromTheShareButtonEndsInThePageCallbackWithPlatformAndResult() {
        post("createShareFunctionButton", "{\"shareButtonImage\":\"\",\"showLocation\":1,\"type\":0,"
                + "\"title\":\"标题\",\"content\":\"内容\",\"url\":\"https://example.com/a\"}");
        activity.findViewById(R.id.flWebContainerShare).performClick();

        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ空间");

        JsonObject answer = awaitJson("goToShareCallback");
        assertEquals(200, answer.get("code").getAsInt());
        assertEquals(1, answer.get("type").getAsInt()); // QQ
        assertEquals(5, answer.get("platformType").getAsInt()); // QZone
    }
}
