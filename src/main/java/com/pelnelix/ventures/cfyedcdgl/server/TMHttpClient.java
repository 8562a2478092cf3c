/*
 * Hands out one cached OkHttpClient with a 15 s connect timeout and a 30 s read timeout. It
 * rebuilds the client whenever SSLHelper.needSSL differs from the value the client was built with.
 */
package com.pelnelix.ventures.cfyedcdgl.server;

import android.content.Context;

import com.pelnelix.ventures.inf.SSLHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 共用的 OkHttpClient (连接池、线程); 需要时按 {@link SSLHelper} 设置证书
 */
public class TMHttpClient {

    private static OkHttpClient client;
    private static boolean ssl;

    /**
     * synchronized keeps concurrent callers from building two clients at once.
     */
    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        // Example: the client was built with needSSL false, and config later sets it to true; the
        // next call sees the mismatch and builds a new client with the certificates.
        if (client == null || ssl != SSLHelper.needSSL) {
            ssl = SSLHelper.needSSL;
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            if (ssl) {
                SSLHelper.setSSL(context.getApplicationContext(), builder);
            }
            client = builder.build();
        }
        return client;
    }
}
