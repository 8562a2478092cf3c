/*
 * Makes one blocking AMap location request. A one-shot, high-accuracy client with address lookup
 * is started, and the calling thread waits on a latch until the listener fires or 30 seconds pass;
 * then the client is stopped and destroyed. Both return paths give a TMLocationInfo, never null.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.pelnelix.ventures.bean.TMLocationInfo;
import com.pelnelix.ventures.log.TMLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 高德单次定位
 */
public class TMLocationUtils {
    private static final String TAG = "TMLocationUtils";
    private static final long TIMEOUT_SECONDS = 30;

    /**
     * 定位一次并等待结果（阻塞，须在子线程调用）。失败时 location 为空，errorCode 为高德错误码
     */
    public static TMLocationInfo getLocation(Context context) {
        TMLocationInfo info = new TMLocationInfo();
        // Preset failure code, so a timeout with no callback still reports failure.
        info.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        AMapLocationClient client;
        try {
            // Construction can throw; that case returns at once with ERROR_CODE_FAILURE_INIT and
            // no client to clean up.
            client = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            TMLog.e(TAG, "init: " + e.getMessage());
            info.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_INIT);
            return info;
        }
        CountDownLatch latch = new CountDownLatch(1);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            if (location != null) {
                // Location and address are filled only on success; on failure only the error code
                // is copied.
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    info.setLocation(location);
                    info.getAddressComponent().setProvince(location.getProvince());
                    info.getAddressComponent().setCity(location.getCity());
                    info.getAddressComponent().setDistrict(location.getDistrict());
                }
                // On success this sets LOCATION_SUCCESS, replacing the preset failure code.
                info.setErrorCode(location.getErrorCode());
            }
            latch.countDown();
        });
        client.startLocation();
        try {
            // A timeout or an interrupt falls through with whatever the listener has written so
            // far; the interrupt flag is set again for the caller.
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs on every path after startLocation, so the client is stopped and released even when
        // no result came.
        client.stopLocation();
        client.onDestroy();
        return info;
    }
}
