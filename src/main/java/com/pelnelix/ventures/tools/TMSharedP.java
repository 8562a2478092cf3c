/*
 * Thin static wrappers over private SharedPreferences files. The file name is passed on every
 * call, so the same key in two files holds separate values.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写: 每个方法给出文件名和键
 */
public class TMSharedP {

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String name) {
        return sp(context, name).edit();
    }

    public static String getString(Context context, String name, String key) {
        // A missing key reads as an empty string; getInt likewise returns 0, and getBoolean
        // returns the caller's default.
        return sp(context, name).getString(key, "");
    }

    public static int getInt(Context context, String name, String key) {
        return sp(context, name).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return sp(context, name).getBoolean(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        getEditor(context, name).putString(key, value).apply();
    }

    public static void putInt(Context context, String name, String key, int value) {
        getEditor(context, name).putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        getEditor(context, name).putBoolean(key, value).apply();
    }
}
