/*
 * Passes the status bar request of the user-centre pages straight to the shared TMStatusBarUtil,
 * with the same arguments.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.app.Activity;

import com.pelnelix.ventures.tools.TMStatusBarUtil;

/**
 * 用户中心页面的沉浸式状态栏
 */
public class StatusBarUtil {

    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        TMStatusBarUtil.translucentStatusBar(activity, hideStatusBarBackground);
    }
}
