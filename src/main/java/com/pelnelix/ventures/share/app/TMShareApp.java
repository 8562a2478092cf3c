package com.pelnelix.ventures.share.app;

import android.app.Application;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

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

    public void initThirdSdk() {
        if (!TMSharedPUtil.getTMAgreeAgreement(this)) return;
    }
}
