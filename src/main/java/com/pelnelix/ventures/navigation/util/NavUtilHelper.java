/*
 * Hashes each signing certificate of the installed package with SHA1 and compares it with the
 * value stored in the "sas" prefs. It returns true when nothing is stored or when any certificate
 * matches. It returns false on no signatures, no match or any exception.
 */
package com.pelnelix.ventures.navigation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * 导航模块工具
 */
public class NavUtilHelper {

    /**
     * 安装包签名校验: 基础配置的 "sas" (签名证书 SHA1, 启动时以大写存入 sas/sas) 为空时不校验;
     * 否则安装包的签名证书 SHA1 (冒号可有可无) 必须与之相同
     */
    public static boolean checkSign(Context context) {
        String sas = context.getSharedPreferences("sas", Context.MODE_PRIVATE).getString("sas", "");
        if (TextUtils.isEmpty(sas)) {
            // An empty stored value turns the check off.
            return true;
        }
        try {
            @SuppressWarnings("deprecation")
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) return false;
            for (Signature signature : info.signatures) {
                // Each certificate is hashed separately. %02X writes two uppercase hex digits per
                // byte: 0x0a becomes "0A", and a 20-byte digest becomes 40 characters.
                byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02X", b));
                }
                // Only the stored value has its colons removed. The comparison is case-sensitive,
                // so the stored value must already be uppercase.
                if (hex.toString().equals(sas.replace(":", ""))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
