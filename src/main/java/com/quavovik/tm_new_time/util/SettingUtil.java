/*
 * Appends an app marker, made of the package name and the version name, to a web view's user agent
 * through a shared singleton. A settings object whose user agent already ends with the marker is
 * left unchanged.
 */
package com.quavovik.tm_new_time.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.tencent.smtt.sdk.WebSettings;

/**
 * WebView 设置
 */
public class SettingUtil {
    private static final SettingUtil INSTANCE = new SettingUtil();

    public static SettingUtil getInstance() {
        return INSTANCE;
    }

    /**
     * UA 末尾加上 App 标识 "包名/版本名"，页面据此判断运行在 App 内（已加过则不再加）
     */
    public void setUserAgent(Activity activity, WebSettings settings) {
        String versionName = "";
        try {
            // If the package lookup fails, versionName stays empty and the mark ends in a bare
            // slash.
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String mark = " " + activity.getPackageName() + "/" + versionName;
        String userAgent = settings.getUserAgentString();
        if (userAgent == null) {
            userAgent = "";
        }
        // The endsWith check keeps repeated calls from stacking the mark; a copy of the mark
        // anywhere else in the string does not count.
        if (!userAgent.endsWith(mark)) {
            settings.setUserAgentString(userAgent + mark);
        }
    }
}
