/*
 * Runs a QR scan end to end. The goToQRcode call starts QRScanActivity, and the scanner asks the
 * camera for a photo. The test answers with a generated bitmap of a QR code, and the decoded text
 * must then reach goToQRcodeCallback.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavovik.tm_new_time.ui.QRScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class QRScanBridgeTest extends DeviceBridgeTestBase {

    @Test
    public void aScannedCodeReachesThePage() throws Exception {
        // Storage and camera permissions are granted up front, so the scanner goes straight to its
        // camera request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        post("goToQRcode", null);

        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), scan.getComponent().getClassName());
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, scan).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The text holds query characters and single quotes, to check that it reaches the page
        // unchanged.
        String text = "https://example.com/item?id=7&from='scan'";
        // The camera result carries the bitmap under the "data" extra, the form
        // ACTION_IMAGE_CAPTURE uses when no output uri is given.
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(text)));

        assertTrue(scanner.isFinishing());
        assertEquals(text, awaitCallback("goToQRcodeCallback"));
    }

    /** A photo of a QR code holding the text. */
    private static Bitmap picture(String text) throws Exception {
        // The code is encoded at 240 by 240 pixels, matching the bitmap. Each set bit becomes a
        // black pixel and every other bit a white one.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
