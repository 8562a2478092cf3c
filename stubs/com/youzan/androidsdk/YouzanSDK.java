// Stand-in for the Youzan SDK (com.youzan.androidsdk), not the real library: written from its callers.
package com.youzan.androidsdk;

import android.content.Context;

import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

public class YouzanSDK {

    private static String clientId;
    private static YouZanSDKX5Adapter adapter;

    /** Keeps the shop client id and the web kernel adapter for the shop pages. */
    public static void init(Context context, String clientId, YouZanSDKX5Adapter adapter) {
        YouzanSDK.clientId = clientId;
        YouzanSDK.adapter = adapter;
    }
}
