/*
 * Returns the app's label, loaded from its ApplicationInfo via PackageManager, as a String.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;

/**
 * 应用信息
 */
public class AndroidUtil {

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
