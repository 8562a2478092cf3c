/*
 * Static helpers that collect device details for reports (process name, OS version, carrier,
 * network type, current time) and decode Base64 configuration text. Each returns a fallback value
 * when the system service or data it needs is missing.
 */
package com.pelnelix.ventures.cfyedcdgl.app;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 系统与设备信息 (异常上报用), 以及打包配置的解码
 */
public class SystemUtil {

    /**
     * 打包在基础配置 local_config 中的应用配置是 Base64 编码的 UTF-8 文本; 无法解码时返回 ""
     */
    public static String decodeToString(String encoded) {
        try {
            // Any decoding failure, such as invalid Base64, lands in the catch and yields "".
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 当前进程名, 找不到时为包名
     */
    public static String getAppProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            // Matches this process by pid; when no entry matches or the service reports nothing,
            // the package name is returned.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 运营商名称, 无 SIM 卡时为 ""
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and an empty carrier name both become "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return TextUtils.isEmpty(name) ? "" : name;
    }

    /**
     * 网络类型: WiFi, 流量, 其他
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network counts as other, the same as any type besides WiFi and mobile.
        if (info == null) return "其他";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WiFi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "流量";
        return "其他";
    }

    public static String getNowTime() {
        // 24-hour text in the device's default time zone; a new formatter is made on each call, so
        // the non-thread-safe SimpleDateFormat is never shared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
