/*
 * Singleton that checks and requests runtime permissions through the AndroidX compat calls.
 * hasPermission needs every listed permission granted and returns true for an empty list. Every
 * request uses the same REQUEST_CODE, so the calling activity's onRequestPermissionsResult must
 * match on it. The Context overload does nothing unless the context is an Activity, and it never
 * shows the tip.
 */
package com.quavovik.permissionlib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 运行时权限：检查与申请（申请结果由系统回调给发起的 Activity）
 */
public class TMPermission {
    private static final int REQUEST_CODE = 1208;
    private static final TMPermission INSTANCE = new TMPermission();

    private TMPermission() {
    }

    public static TMPermission getInstance() {
        return INSTANCE;
    }

    /**
     * 是否已获得全部权限
     */
    public boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限（context 须为 Activity）
     */
    public void request(Context context, String... permissions) {
        if (context instanceof Activity) {
            request((Activity) context, false, permissions);
        }
    }

    /**
     * 申请权限
     *
     * @param showTip 用户曾拒绝过时，先提示为何需要这些权限
     */
    public void request(Activity activity, boolean showTip, String... permissions) {
        if (showTip) {
            for (String permission : permissions) {
                // At most one toast is shown: the loop stops at the first permission for which the
                // system advises an explanation.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Toast.makeText(activity, "该功能需要您授予相应权限", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
        // The request is made whether or not the tip was shown; the result arrives later on the
        // activity, not here.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
