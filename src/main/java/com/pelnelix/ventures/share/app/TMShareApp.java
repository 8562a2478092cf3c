package com.pelnelix.ventures.share.app;

import android.app.Application;

/**
 * 应用基类: onCreate 先做 {@link #onPreCreate()} (不需要用户同意的准备), 再 {@link #initThirdSdk()}
 * (第三方SDK, 仅在用户同意协议后启动; 首次同意时由启动页再次调用)
 */
public class TMShareApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        onPreCreate();
        initThirdSdk();
    }

    protected void onPreCreate() {
    }

    /**
     * 分享模块本身没有要启动的SDK; 子类在用户同意后启动各自的SDK
     */
    public void initThirdSdk() {
    }
}
