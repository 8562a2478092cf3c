/*
 * Shows Snackbar messages on whichever activity last registered itself through setCurrentActivity.
 * The activity is held through a WeakReference, so this static field does not keep it alive. make
 * returns null, and nothing is shown, when that activity has been collected or is finishing, or
 * when the text is null.
 */
package com.pelnelix.ventures.widget.toast;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

/**
 * 页面底部的提示条, 显示在当前前台页面上; 没有前台页面时不显示
 */
public class TMToast {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    /**
     * 由基础页面在 onResume 时登记自己为当前页面
     */
    public static void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void show(String text) {
        show(text, Snackbar.LENGTH_SHORT);
    }

    /**
     * @param duration Snackbar 时长: LENGTH_SHORT(-1), LENGTH_LONG(0), LENGTH_INDEFINITE(-2) 或毫秒数
     */
    public static void show(CharSequence text, int duration) {
        Snackbar snackbar = make(text, duration);
        if (snackbar != null) snackbar.show();
    }

    /**
     * 带一个操作按钮的提示条
     */
    public static void show(CharSequence text, int duration, CharSequence action, View.OnClickListener listener) {
        Snackbar snackbar = make(text, duration);
        if (snackbar != null) snackbar.setAction(action, listener).show();
    }

    private static Snackbar make(CharSequence text, int duration) {
        Activity activity = current.get();
        if (activity == null || activity.isFinishing() || text == null) return null;
        // Attached to the activity's android.R.id.content view, the root of its content.
        return Snackbar.make(activity.findViewById(android.R.id.content), text, duration);
    }
}
