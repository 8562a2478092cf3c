/*
 * Returns the current wall-clock time in milliseconds as a decimal string, for the timestamp
 * header of encrypted page requests.
 */
package com.quavovik.tm_new_time.util;

/**
 * 页面加密请求用的参数
 */
public class EncryptUtil {

    /**
     * 请求头 tmtimestamp：当前毫秒时间戳（与 EncryptInterceptor 校时失败时取值相同）
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
