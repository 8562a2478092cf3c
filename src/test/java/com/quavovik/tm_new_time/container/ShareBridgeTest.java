/*
 * Checks sharing from the container's share button. A createShareFunctionButton call sets the
 * title, content and link, and clicking the button opens a dialog. Clicking a platform label in
 * that dialog starts the share, and the page hears the outcome through goToShareCallback, with a
 * code and a platformType number.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.quavovik.tm_new_time.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShareBridgeTest extends DeviceBridgeTestBase {

    /**
     * The share button is created again for each share. click is given the latest dialog's whole
     * decor view along with the platform label.
     */
    private void shareFromTheShareButtonTo(String platform) {
        post("createShareFunctionButton", "{\"shareButtonImage\":\"\",\"showLocation\":1,\"type\":0,"
                + "\"title\":\"标题\",\"content\":\"内容\",\"url\":\"https://example.com/a\"}");
        activity.findViewById(R.id.flWebContainerShare).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), platform);
    }

    @Test
    public void aShareToQQGoesToTheQQAppWithTheLinkAndFailsWithoutIt() throws Exception {
        shadowOf(app).checkActivities(true); // as on a device: an app that is not installed does not start

        shareFromTheShareButtonTo("QQ");
        JsonObject failed = awaitJson("goToShareCallback");
        // Without QQ installed the answer is 500, but platformType still names QQ.
        assertEquals(500, failed.get("code").getAsInt());
        assertEquals(4, failed.get("platformType").getAsInt()); // QQ

        // Adding the activity with an ACTION_SEND text/plain filter gives the QQ package a screen
        // that can take the shared text.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, sends);
        shareFromTheShareButtonTo("QQ");

        Intent handed = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", handed.getPackage());
        assertEquals("标题", handed.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the content and the link joined by a newline.
        assertEquals("内容\nhttps://example.com/a", handed.getStringExtra(Intent.EXTRA_TEXT));
        JsonObject answer = awaitJson("goToShareCallback");
        assertEquals(200, answer.get("code").getAsInt());
        // On success, type is 1 while platformType is 4 for the same platform.
        assertEquals(1, answer.get("type").getAsInt()); // QQ
        assertEquals(4, answer.get("platformType").getAsInt()); // QQ
    }

    @Test
    public void anSmsShareOpensTheComposerWithTheLink() {
        shareFromTheShareButtonTo("短信");

        Intent composer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, composer.getAction());
        // smsto: with no number leaves the recipient for the user to choose. The body is the same
        // content-plus-link text, and SMS answers with platformType 7.
        assertEquals("smsto:", composer.getDataString());
        assertEquals("内容\nhttps://example.com/a", composer.getStringExtra("sms_body"));
        assertEquals(7, awaitJson("goToShareCallback").get("platformType").getAsInt());
    }
}
