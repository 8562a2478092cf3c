// Stand-in for the crop module (com.quavovik.ventures.tm_ucrop), not the real module: written from
// its callers. There is no crop screen here: start() crops the source picture about its centre to the
// options' selected ratio (0:0 keeps the picture's own), scales
// it down to the maximum result size, writes it to the destination in the options' format and quality,
// and hands the destination back through the fragment's activity result for REQUEST_CROP.
package com.quavovik.ventures.tm_ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quavovik.ventures.tm_ucrop.model.AspectRatio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    private static final String EXTRA_OUTPUT_URI = "tm_ucrop.OutputUri";

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    /** Crops off the main thread; the result reaches the fragment on it. */
    @SuppressWarnings("deprecation")
    public void start(Context context, Fragment fragment) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            Intent result = new Intent();
            int resultCode;
            try {
                crop(app);
                result.putExtra(EXTRA_OUTPUT_URI, destination);
                resultCode = Activity.RESULT_OK;
            } catch (IOException | RuntimeException e) {
                // Any failure, whether an unreadable source, an unwritable destination or a bad
                // ratio index, yields RESULT_ERROR with an empty intent. No exception travels with
                // it, and getOutput on that intent gives null.
                resultCode = RESULT_ERROR;
            }
            int code = resultCode;
            // The fragment's onActivityResult is called directly, so no screen opens and the host
            // activity's own onActivityResult never receives this result.
            new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(REQUEST_CROP, code, result));
        }).start();
    }

    private void crop(Context context) throws IOException {
        Bitmap picture;
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            picture = BitmapFactory.decodeStream(in);
        }
        if (picture == null) {
            throw new IOException("not a picture: " + source);
        }
        float x = 0;
        float y = 0;
        if (options.aspectRatios != null && options.selectedAspectRatio < options.aspectRatios.length) {
            x = options.aspectRatios[options.selectedAspectRatio].x;
            y = options.aspectRatios[options.selectedAspectRatio].y;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (x > 0 && y > 0) {
            if (width * y > height * x) {
                width = Math.max(1, Math.round(height * x / y));
            } else {
                height = Math.max(1, Math.round(width * y / x));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);

        int maxWidth = options.maxResultWidth;
        int maxHeight = options.maxResultHeight;
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        try (OutputStream out = ContentResolver.SCHEME_FILE.equals(destination.getScheme())
                ? new FileOutputStream(destination.getPath()) : context.getContentResolver().openOutputStream(destination)) {
            if (out == null || !cropped.compress(options.compressionFormat, options.compressionQuality, out)) {
                throw new IOException("cannot write " + destination);
            }
        }
    }

    /** Settings of the crop; the ones about the crop screen have nothing to set here. */
    public static class Options {
        private Bitmap.CompressFormat compressionFormat = Bitmap.CompressFormat.JPEG;
        private int compressionQuality = 90;
        private int selectedAspectRatio;
        private AspectRatio[] aspectRatios;
        private int maxResultWidth;
        private int maxResultHeight;

        public void setShowCropFrame(boolean show) {
        }

        public void setShowCropGrid(boolean show) {
        }

        public void setCompressionQuality(int quality) {
            compressionQuality = quality;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            compressionFormat = format;
        }

        public void setCropFrameStrokeDash(boolean dash) {
        }

        public void setHideBottomControls(boolean hide) {
        }

        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... aspectRatios) {
            selectedAspectRatio = selectedByDefault;
            this.aspectRatios = aspectRatios;
        }

        public void withMaxResultSize(int width, int height) {
            maxResultWidth = width;
            maxResultHeight = height;
        }
    }
}
