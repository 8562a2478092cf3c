/*
 * Clears the launcher badge by broadcasting a badge-count update of 0 that names the app's
 * launcher component. Nothing is sent when there is no launcher component, and any exception is
 * logged instead of thrown.
 */
package com.pelnelix.ventures.navigation.util.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelnelix.ventures.log.TMLog;

/**
 * 桌面图标角标
 */
public class ShortcutBadger {

    /**
     * 清除角标: 向桌面发送数量为 0 的角标广播
     */
    public static void removeCount(Context context) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch == null ? null : launch.getComponent();
            // An app without a launcher activity has no badge, so it returns early.
            if (component == null) return;
            // An implicit broadcast. Only launchers that register for this action react to it; on
            // others nothing changes.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", 0);
            intent.putExtra("badge_count_package_name", component.getPackageName());
            intent.putExtra("badge_count_class_name", component.getClassName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            TMLog.e("ShortcutBadger", "removeCount: " + e.getMessage());
        }
    }
}
