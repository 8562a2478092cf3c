// Stand-in for the crop module (com.quavovik.ventures.tm_ucrop), not the real module: written from
// its callers. There is no crop screen here: start() hands the source picture back uncropped as the
// output, through the fragment's activity result for REQUEST_CROP.
package com.quavovik.ventures.tm_ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quavovik.ventures.tm_ucrop.model.AspectRatio;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    private static final String EXTRA_OUTPUT_URI = "tm_ucrop.OutputUri";

    private final Uri source;

    private UCrop(Uri source) {
        this.source = source;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public UCrop withOptions(Options options) {
        return this;
    }

    @SuppressWarnings("deprecation")
    public void start(Context context, Fragment fragment) {
        Intent result = new Intent().putExtra(EXTRA_OUTPUT_URI, source);
        new Handler(Looper.getMainLooper()).post(
                () -> fragment.onActivityResult(REQUEST_CROP, Activity.RESULT_OK, result));
    }

    /** Settings of the crop screen; with none here they have nothing to set. */
    public static class Options {

        public void setShowCropFrame(boolean show) {
        }

        public void setShowCropGrid(boolean show) {
        }

        public void setCompressionQuality(int quality) {
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
        }

        public void setCropFrameStrokeDash(boolean dash) {
        }

        public void setHideBottomControls(boolean hide) {
        }

        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... aspectRatios) {
        }

        public void withMaxResultSize(int width, int height) {
        }
    }
}
