/*
 * Wraps android.util.Log. i and d are gated by a static flag that starts as true; e always prints.
 */
package com.pelnelix.ventures.log;

import android.util.Log;

/**
 * 日志工具: 只有调试开关打开时才输出 i/d 日志, 错误日志总是输出
 */
public class TMLog {

    private static boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before logging.
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
