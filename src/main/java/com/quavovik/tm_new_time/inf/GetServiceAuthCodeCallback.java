/*
 * Receives a third-party authorization result: a code, a message and a Bundle of details.
 */
package com.quavovik.tm_new_time.inf;

import android.os.Bundle;

/**
 * 三方授权结果回调
 */
public interface GetServiceAuthCodeCallback {

    void getServiceAuthCodeCallback(int code, String msg, Bundle info);
}
