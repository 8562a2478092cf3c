/*
 * Sets up an OkHttp builder from one keystore in assets, which supplies both the client's key and
 * the trusted server certificates. needSSL and KEY_STORE_PASSWORD are mutable statics;
 * TMHttpClient reads needSSL to decide when to call setSSL.
 */
package com.pelnelix.ventures.inf;

import android.content.Context;

import com.pelnelix.ventures.log.TMLog;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 双向认证: 证书库 assets/{@link #KEY_STORE_NAME}, 密码 {@link #KEY_STORE_PASSWORD}
 * (均由基础配置 needSSL / sslPassword 打开与设置)
 */
public class SSLHelper {

    private static final String TAG = "SSLHelper";
    public static final String KEY_STORE_NAME = "tm_ssl.bks";

    public static boolean needSSL = false;
    public static String KEY_STORE_PASSWORD = "";

    /** 按证书库设置客户端的证书与信任的服务器证书; 读取失败时保持系统默认 */
    public static void setSSL(Context context, OkHttpClient.Builder builder) {
        // A null password is treated as an empty one.
        char[] password = KEY_STORE_PASSWORD == null ? new char[0] : KEY_STORE_PASSWORD.toCharArray();
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open(KEY_STORE_NAME)) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The same keystore feeds both factories, so its key entry is presented to the server
            // and its certificates decide which servers are trusted.
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // OkHttp takes the trust manager along with the socket factory; the first one from the
            // factory is used.
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]);
        } catch (Exception e) {
            // On any failure the builder is left as it was, so the client keeps the platform's
            // default TLS.
            TMLog.e(TAG, "setSSL: " + e);
        }
    }
}
