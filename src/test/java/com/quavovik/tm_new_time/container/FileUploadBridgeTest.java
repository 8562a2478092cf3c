/*
 * Tests the bridge's file picking calls. uploadFile and tmChooseResource start a picker activity
 * for result, and the test drives that picker with pick() to return a file from the cache. The app
 * uploads the file to the test server and answers the page with its address. The uploaded bytes
 * are fetched back and compared with what was picked; the crop test decodes the upload as an image
 * to check its size, and the cancel test returns RESULT_CANCELED without picking.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.matisse.view.TMMatisseActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FileUploadBridgeTest extends DeviceBridgeTestBase {

    /**
     * These are plain bytes, and uploadFile must send them unchanged for the byte comparison to
     * pass.
     */
    private final byte[] photo = "a photo's bytes".getBytes(StandardCharsets.UTF_8);

    @Before
    public void grantStorageAndCamera() {
        // The pickers and the camera need these; without them the flow would stop at a permission
        // request instead of a picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // FileProvider keeps the roots it resolved in a static cache: each test has its own files folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void aFilePickedForUploadFileIsUploadedAndItsAddressReachesThePage() throws Exception {
        post("uploadFile", "{\"type\":0}"); // maxCount left to its default

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        // pick plays the picker, and its result intent goes back to the container as a RESULT_OK
        // answer.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, pick(picker.intent, file("photo.jpg", photo)));

        JsonObject answer = awaitJson("uploadFileCallback");
        assertEquals(200, answer.get("code").getAsInt());
        assertArrayEquals(photo, fetch(answer.get("file_content").getAsString()));
    }

    @Test
    public void aResourceChosenWithA16To9CropIsUploadedAs16To9() throws Exception {
        // With cropScale 3 the asserts below expect 16:9: the 320 by 320 square comes back 320
        // wide and 320 × 9 / 16 = 180 high.
        post("tmChooseResource", "{\"mimeType\":1,\"maxCount\":1,\"needCrop\":1,\"cropScale\":[3]}");

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TMMatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        ByteArrayOutputStream square = new ByteArrayOutputStream();
        // A real PNG gives the crop step pixels to decode; the width stays and the height is cut.
        Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, square);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, pick(picker.intent, file("cover.png", square.toByteArray())));

        JsonObject answer = awaitJson("tmChooseResourceCallback");
        // This call answers with tmCode and a data array of addresses, not with the code and
        // file_content fields of uploadFile.
        assertEquals(200, answer.get("tmCode").getAsInt());
        byte[] uploaded = fetch(answer.getAsJsonArray("data").get(0).getAsString());
        Bitmap cropped = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(320, cropped.getWidth());
        assertEquals(180, cropped.getHeight());
    }

    @Test
    public void aResourceChoiceCancelledIsAnsweredAsNotChosen() {
        post("tmChooseResource", "{\"mimeType\":1,\"maxCount\":1}");

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled picker with no result data is answered with tmCode 201.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(201, awaitJson("tmChooseResourceCallback").get("tmCode").getAsInt());
    }
}
