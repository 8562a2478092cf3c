/*
 * Static readers for app version, device model, display metrics and device identifiers. The
 * version and identifier readers return an empty string on failure instead of throwing.
 */
package com.pelnelix.ventures.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与应用信息: 版本名, 机型, 屏幕参数, 设备标识; 取不到时返回空串
 */
public class TMAndroid {

    public static String getVersionName(Context context) {
        try {
            // Looks up the app's own package with no flags, and a lookup failure returns an empty
            // string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so callers need no null check.
        return id == null ? "" : id;
    }

    /**
     * wlan0 网卡的硬件地址, 如 "aa:bb:cc:dd:ee:ff"
     */
    public static String getMAC(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, compared ignoring case, is read. If none exists,
                // the loop ends and an empty string is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Each byte prints as two lowercase hex digits, and a negative byte prints as
                    // its unsigned value, so -1 gives ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // 无网卡权限或无网卡时返回空串
        }
        return "";
    }

    /**
     * 指定卡槽的IMEI; 没有READ_PHONE_STATE权限或系统不再开放时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneIMEI(Context context, int slotIndex) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Android 8.0 and later use getImei for the slot, and earlier versions use getDeviceId
            // with the same slot. A SecurityException or any other exception gives an empty
            // string.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slotIndex) : tm.getDeviceId(slotIndex);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
