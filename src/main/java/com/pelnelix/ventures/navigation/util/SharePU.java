/*
 * A thin wrapper over private SharedPreferences files, with the file name passed in on every call.
 */
package com.pelnelix.ventures.navigation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动时暂存的消息 (通知点击, scheme), 首页读取一次后清除
 */
public class SharePU {

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Note the argument order: value comes before key, unlike getString and remove.
     */
    public static void putString(Context context, String value, String key, String name) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String name) {
        // Returns "" when the key is absent, which callers treat as no message.
        return sp(context, name).getString(key, "");
    }

    public static void remove(Context context, String key, String name) {
        // apply() writes asynchronously, but the in-memory prefs drop the key at once.
        sp(context, name).edit().remove(key).apply();
    }
}
