package com.pelnelix.ventures.cfyedcdgl;

import android.content.Context;

import com.pelnelix.ventures.cfyedcdgl.app.TMApp;

/**
 * The app as it starts, except that Bugly's hot-fix install (the last step of attachBaseContext)
 * needs Tinker's classes, which no registry here serves: that one failure is let through.
 */
public class StartTestApp extends TMApp {
    @Override
    protected void attachBaseContext(Context base) {
        try {
            super.attachBaseContext(base);
        } catch (NoClassDefFoundError e) {
            if (!e.getMessage().contains("tinker")) throw e;
        }
    }
}
