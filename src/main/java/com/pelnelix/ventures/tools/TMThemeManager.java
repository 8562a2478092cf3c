/*
 * Keeps a process-wide day/night mode in a static field and maps a resource id to its night twin.
 * In night mode it looks up the entry name plus "_night", of the same resource type, in the app
 * package.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

/**
 * 日间/夜间模式; 夜间模式下资源取同名加 "_night" 的版本(存在时)
 */
public class TMThemeManager {

    public enum ThemeMode {
        DAY, NIGHT
    }

    private static ThemeMode themeMode = ThemeMode.DAY;

    public static ThemeMode getThemeMode() {
        return themeMode;
    }

    public static void setThemeMode(ThemeMode mode) {
        themeMode = mode;
    }

    /**
     * 当前模式下应使用的资源id: 日间返回原id, 夜间返回 "名称_night" 的同类型资源, 没有则返回原id
     */
    public static int getCurrentThemeRes(Context context, int resId) {
        if (themeMode == ThemeMode.DAY) {
            return resId;
        }
        String name = context.getResources().getResourceEntryName(resId) + "_night";
        String type = context.getResources().getResourceTypeName(resId);
        int nightId = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier returns 0 when no such entry exists, so a resource without a night twin
        // keeps its own id in night mode.
        return nightId == 0 ? resId : nightId;
    }
}
