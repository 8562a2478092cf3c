/*
 * Gathers small user-centre helpers: a login check against the locally stored user, a launch of
 * the login page by implicit action, and a spinner dialog that cannot be cancelled.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * 用户中心公共方法
 */
public class UCUtil {

    /** 登录页的隐式action: 包名 + LOGIN_ACTION */
    private static final String LOGIN_ACTION = ".usercenter.login";

    /**
     * 本地保存的用户有会员编号即为已登录
     */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(TMSharedPUtil.getTMUser(context).getMember_code());
    }

    public static void goToLogin(Context context) {
        // For example, package com.example.app gives the action com.example.app.usercenter.login,
        // and setPackage keeps the match within this app.
        Intent intent = new Intent(context.getPackageName() + LOGIN_ACTION);
        intent.setPackage(context.getPackageName());
        // Android throws when an activity is started from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK, so only such contexts add the flag.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 加载框: 透明背景上的转圈, 不可取消
     */
    public static Dialog loadingDialog(Context context) {
        // The dialog is returned without being shown, and the caller shows and dismisses it.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
