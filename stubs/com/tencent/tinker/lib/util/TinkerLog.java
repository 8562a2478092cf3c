package com.tencent.tinker.lib.util;

import android.util.Log;

/**
 * Stand-in for Tinker's log (see ApplicationLike): Bugly reports through it that no Tinker
 * application is installed.
 */
public class TinkerLog {

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
