/*
 * Converts dp to pixels by screen density, rounding half up: 3dp at density 1.5 gives 5.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
