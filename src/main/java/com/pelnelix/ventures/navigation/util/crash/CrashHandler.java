/*
 * A singleton that init installs as the default uncaught-exception handler, storing its settings
 * at the same time. On a crash it can write the stack trace to files/crash. Then it either
 * schedules the restart activity with an alarm and kills the process, or hands the crash to the
 * handler that was installed before it.
 */
package com.pelnelix.ventures.navigation.util.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理: 可把崩溃堆栈写入文件, 可在若干秒后重新打开指定页面
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * The handler that was the default before this one. Restart mode never calls it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private boolean saveLog;
    private boolean restartApp;
    private long restartSeconds;
    private Class<?> restartActivity;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @param saveLog         崩溃堆栈写入 files/crash/
     * @param restartApp      崩溃后 restartSeconds 秒重新打开 restartActivity; 否则交给系统默认处理
     */
    public void init(Context context, boolean saveLog, boolean restartApp, long restartSeconds, Class<?> restartActivity) {
        // The application context is stored, so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.saveLog = saveLog;
        this.restartApp = restartApp;
        this.restartSeconds = restartSeconds;
        this.restartActivity = restartActivity;
        // Without this check, a second init would record this handler as its own previous handler
        // and recurse on a crash. Repeat calls only update the settings.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (saveLog) {
            File dir = new File(context.getFilesDir(), "crash");
            // The log is skipped when the directory neither exists nor can be created.
            if (dir.exists() || dir.mkdirs()) {
                // Each crash gets its own file, named by the time in milliseconds.
                try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log")))) {
                    ex.printStackTrace(writer);
                } catch (Exception ignored) {
                    // 写日志失败不影响后续处理
                }
            }
        }
        if (restartApp) {
            Intent intent = new Intent(context, restartActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // An explicit mutability flag is required for PendingIntent when targeting API 31 and
            // above.
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time and does not wake the device. Example: restartSeconds 3
            // fires at now plus 3000 ms.
            alarm.set(AlarmManager.RTC, System.currentTimeMillis() + restartSeconds * 1000, pending);
            // The process ends here, before the alarm fires the new launch.
            Process.killProcess(Process.myPid());
            System.exit(1);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
