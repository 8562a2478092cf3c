/*
 * Makes an activity's content draw underneath the status bar, optionally with a transparent bar.
 * The page then has to leave room for the bar's height itself.
 */
package com.quavovik.tm_new_time.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtilA {

    /**
     * 内容延伸到状态栏下（页面自己放状态栏高度的占位 View）
     *
     * @param hideStatusBarBackground true：状态栏透明；false：保留状态栏颜色
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        // The translucent flag is cleared because while it is set the system draws its own tint
        // and setStatusBarColor has no effect. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window
        // paint the bar color itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (hideStatusBarBackground) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // LAYOUT_FULLSCREEN lays the content out under the status bar; LAYOUT_STABLE keeps the
        // insets from changing as the bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View child = content == null ? null : content.getChildAt(0);
        // With fitsSystemWindows off, the root content view no longer adds status bar padding, so
        // the content really starts at the top of the screen.
        if (child != null) {
            child.setFitsSystemWindows(false);
        }
    }
}
