/*
 * Thin wrapper over UCrop: of creates the request, withOptions returns the same wrapper for
 * chaining, and start launches cropping with the fragment as the receiver of the result.
 */
package com.pelnelix.ventures.matisse.ui.crop;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.quavovik.ventures.tm_ucrop.UCrop;

/**
 * 图片裁剪入口（tm_ucrop）：结果以 UCrop.REQUEST_CROP 回到 Fragment 的 onActivityResult
 */
public class TMUCrop {
    private final UCrop uCrop;

    private TMUCrop(UCrop uCrop) {
        this.uCrop = uCrop;
    }

    public static TMUCrop of(Uri source, Uri destination) {
        return new TMUCrop(UCrop.of(source, destination));
    }

    public TMUCrop withOptions(UCrop.Options options) {
        uCrop.withOptions(options);
        return this;
    }

    public void start(Context context, Fragment fragment) {
        uCrop.start(context, fragment);
    }
}
