/*
 * Launches the system camera, decodes the returned picture with ZXing and posts the text as a
 * QREvent tagged with the timeStamp extra from the starting intent. Once the camera returns, the
 * activity finishes whether or not anything was found. If no camera app exists, it finishes at
 * once.
 */
package com.quavovik.tm_new_time.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quavovik.tm_new_time.event.QREvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫一扫：相机拍下的图片交给本页识别，识别出的内容以 QREvent（带发起时的 timeStamp）发出
 */
public class QRScanActivity extends Activity {
    private static final int REQ_CAMERA = 1;
    private long timeStamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the starter passed no timeStamp.
        timeStamp = getIntent().getLongExtra("timeStamp", 0);
        // Only the first creation launches the camera; after recreation the pending result still
        // arrives in onActivityResult.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CAMERA && resultCode == RESULT_OK && data != null) {
            // With no output uri given, ACTION_IMAGE_CAPTURE returns only a small thumbnail in the
            // "data" extra, and that is what gets decoded.
            Bitmap bitmap = data.getParcelableExtra("data");
            String result = bitmap == null ? null : decode(bitmap);
            if (result == null) {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            } else {
                EventBus.getDefault().post(new QREvent(timeStamp, result));
            }
        }
        finish();
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel; a 160x120 thumbnail needs 19200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // MultiFormatReader tries each barcode format it supports, not only QR;
            // NotFoundException becomes null.
            return new MultiFormatReader().decode(binaryBitmap).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
