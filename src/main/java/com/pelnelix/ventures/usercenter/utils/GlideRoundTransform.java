/*
 * Rounds a Glide image's corners by a radius given in dp and converted to pixels once, at
 * construction. equals, hashCode and updateDiskCacheKey all derive from ID and that pixel radius,
 * so instances with the same radius count as one transform in Glide's caches.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角变换
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.pelnelix.ventures.usercenter.utils.GlideRoundTransform";

    private final int radius;

    /**
     * @param dp 圆角半径(dp)
     */
    public GlideRoundTransform(Context context, int dp) {
        this.radius = DisplayUtil.dip2px(context, dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are unused; the bitmap keeps its size and only its corners
        // change.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For example, radius 24 feeds the text of ID followed by "24"; changing ID or this format
        // changes every disk cache key.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
