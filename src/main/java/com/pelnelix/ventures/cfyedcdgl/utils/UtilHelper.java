package com.pelnelix.ventures.cfyedcdgl.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 操作帮助类
 */
public class UtilHelper {

    /**
     * Minimum gap in milliseconds between two accepted clicks.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * 点击判断
     * @return 距上次点击未超过间隔时间(连击)时为true
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean fastClick = false;
        // The very first call returns false because lastClickTime starts at 0. Every call,
        // accepted or not, resets the timer, so taps repeated faster than the gap keep returning
        // true.
        if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            fastClick = true;
        }
        lastClickTime = currentTime;
        return fastClick;
    }



    /**
     * 隐藏否键盘
     *
     * @param motionEvent
     * @param view
     * @param activity
     */
    public static void hideKeyboard(MotionEvent motionEvent, View view, Activity activity) {
        // Exceptions are only printed, so a touch handler never crashes here.
        try {
            if (view != null && view instanceof EditText) {
                int[] location = {0, 0};
                view.getLocationInWindow(location);//获取在当前窗口内的绝对坐标

                int left = location[0],
                        top = location[1],
                        right = left + view.getWidth(),
                        bottom = top + view.getHeight();

                if ((motionEvent.getRawX() < left)
                        || (motionEvent.getRawX() > right)
                        || (motionEvent.getRawY() < top)
                        || (motionEvent.getRawY() > bottom)) {// 点击位置在编辑框之外
                    IBinder token = view.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 点击位置如果是编辑框之外则隐藏键盘
                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
