/*
 * Reads the stored UpdateInfo JSON and shows a dialog only when its id matches the in-memory
 * UpdateInformation and a download url is set. The positive button's listener is replaced after
 * show, so a forced dialog stays open after a click. download sends .apk urls to UpdateService and
 * opens every other url with ACTION_VIEW.
 */
package com.pelnelix.ventures.navigation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelnelix.ventures.navigation.bean.UpdateInfo;
import com.pelnelix.ventures.navigation.bean.UpdateInformation;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.utils.download.UpdateService;

/**
 * 首页的新版本提示: 启动页检查更新时保存的新版本 (prefs update_info 和 {@link UpdateInformation}) 弹窗显示更新内容.
 * 前往更新和关于页一样: 安装包由 UpdateService 后台下载, 其他地址用浏览器打开. 强制更新 (is_force 为 1) 的弹窗关不掉
 */
public class UpdateDialogUtil {

    public static void showUpdate(Activity activity) {
        // Gson returns null for the "" default, so a missing record ends at the null check below.
        UpdateInfo info = GsonUtil.gson.fromJson(activity.getSharedPreferences("update_info", Context.MODE_PRIVATE)
                .getString("update_info", ""), UpdateInfo.class);
        UpdateInformation update = UpdateInformation.getInstance();
        // 只提示本次启动检查到的版本; 以前启动留下的记录没有下载地址
        if (info == null || info.getId() != update.getId() || TextUtils.isEmpty(update.getUpdateUrl())) {
            return;
        }
        // The force flag comes from the stored record, not from the in-memory status.
        boolean force = info.getIs_force() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(update.getContent()) ? "新版本更新" : update.getContent())
                .setPositiveButton("前往更新", null)
                .setCancelable(!force);
        if (!force) {
            builder.setNegativeButton("暂不更新", null);
        }
        // The dialog's buttons exist only after show(), so the listener has to be set afterwards.
        AlertDialog dialog = builder.show();
        // 按钮的点击自己处理, 强制更新时弹窗不随点击关闭
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // In forced mode the dialog stays open, so every click starts another download.
            download(activity, update.getUpdateUrl());
            if (!force) {
                dialog.dismiss();
            }
        });
    }

    private static void download(Activity activity, String url) {
        // The suffix check is case-sensitive. A url ending in ".APK" goes to the browser path.
        if (url.endsWith(".apk")) {
            // The file is named after the current time in milliseconds, so each click writes a
            // different file.
            new UpdateService(activity).download(url, System.currentTimeMillis() + ".apk");
            Toast.makeText(activity, "后台下载中...", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // If no app can open the url, the exception is caught and only printed.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
