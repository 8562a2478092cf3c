/*
 * Converts sp to pixels.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算
 */
public class TMDensity {

    /**
     * Applies the current font scale and rounds to nearest; for example, 14sp at scaled density
     * 2.75 gives 38.5, which rounds to 39.
     */
    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
