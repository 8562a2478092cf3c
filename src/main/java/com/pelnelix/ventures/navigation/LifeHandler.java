/*
 * Counts started activities to detect when the app leaves the foreground and when it returns.
 * backgroundTime is stamped when the count drops to zero, except during a configuration change. It
 * is cleared on the next transition from zero to one. If the app was away for at least
 * APP_REFRESH_TIME milliseconds, the launcher activity is restarted in a fresh task.
 */
package com.pelnelix.ventures.navigation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnelix.ventures.config.TMConstant;

/**
 * 前后台切换: 应用在后台停留超过 {@link TMConstant#APP_REFRESH_TIME} (大于0时) 后回到前台,
 * 从启动页重新打开, 以重新加载配置
 */
public class LifeHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * The number of activities currently between onStart and onStop. Zero means the app is in the
     * background.
     */
    private int startedCount;
    private long backgroundTime;

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedCount++;
        // Only the step from 0 to 1 started activities, with a recorded background time, counts as
        // a return to the foreground.
        if (startedCount == 1 && backgroundTime > 0) {
            long away = System.currentTimeMillis() - backgroundTime;
            // Cleared before the check, so one return triggers at most one relaunch.
            backgroundTime = 0;
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            // Example: with APP_REFRESH_TIME 600000 and away 700000, the app relaunches. No
            // relaunch happens if the activity being started is itself the launcher activity, or
            // if the refresh time is 0.
            if (TMConstant.APP_REFRESH_TIME > 0 && away >= TMConstant.APP_REFRESH_TIME && launch != null
                    && !activity.getComponentName().equals(launch.getComponent())) {
                // NEW_TASK together with CLEAR_TASK removes every existing activity of the task
                // before the launcher opens.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(launch);
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedCount--;
        // A rotation stops and restarts the activity. Skipping that case keeps a rotation from
        // being recorded as going to the background.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            backgroundTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
