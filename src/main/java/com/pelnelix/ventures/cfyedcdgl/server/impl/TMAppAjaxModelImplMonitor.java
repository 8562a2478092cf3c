/*
 * Posts one client error record to the monitor log endpoint; each getInstance call builds a new
 * model on the base class.
 */
package com.pelnelix.ventures.cfyedcdgl.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.TMBaseAjaxModel;
import com.pelnelix.ventures.api.callback.RxStringCallback;

/**
 * 错误监控: 上报客户端的接口错误
 */
public class TMAppAjaxModelImplMonitor extends TMBaseAjaxModel {

    private static final String ADD_APP_LOG = "/api/Monitor/addAppLog";

    private TMAppAjaxModelImplMonitor(Context context) {
        super(context, null);
    }

    public static TMAppAjaxModelImplMonitor getInstance(Context context) {
        return new TMAppAjaxModelImplMonitor(context);
    }

    public void addMonitorAppLog(JsonObject log, RxStringCallback callback) {
        // The JsonObject is turned into text with toString and sent as the body.
        post(ADD_APP_LOG, log.toString(), callback);
    }
}
