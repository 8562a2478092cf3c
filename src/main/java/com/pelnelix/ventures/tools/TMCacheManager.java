/*
 * Deletes the contents of the WebView data and app cache directories, leaving the directories
 * themselves in place.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.webkit.WebStorage;

import java.io.File;

/**
 * 缓存清理
 */
public class TMCacheManager {

    /**
     * 清除网页缓存: WebView 的存储数据和缓存目录
     */
    public static void clearWebViewCache(Context context) {
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            // 没有WebView实现时跳过
        }
        // app_webview sits in the app data directory, which is the parent of the files directory.
        File dataDir = context.getFilesDir().getParentFile();
        deleteChildren(new File(dataDir, "app_webview"));
        deleteChildren(new File(context.getCacheDir(), "WebView"));
    }

    /**
     * 清除应用的内部和外部缓存目录
     */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // A null directory, such as an unavailable external cache, and an unreadable one are both
        // skipped.
        if (dir == null) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Children are emptied first because delete fails on a non-empty directory; failed
            // deletes are ignored.
            if (file.isDirectory()) deleteChildren(file);
            file.delete();
        }
    }
}
