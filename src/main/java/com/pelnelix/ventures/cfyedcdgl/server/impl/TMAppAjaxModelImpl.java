/*
 * Requests for app-level data: named remote config files, start-screen ads, share-poster settings,
 * and update checks, which go through TMUserAjaxModelImpl. Each factory call makes a new instance.
 * getInstance keeps the base class's client, while getInstanceNew gives the instance a derived
 * client with its own connect and read timeouts.
 */
package com.pelnelix.ventures.cfyedcdgl.server.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.TMBaseAjaxModel;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.networkV2.model.TMBaseObjectModel;
import com.pelnelix.ventures.share.bean.TMSharePosterConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 应用级接口: 远程配置、版本更新、启动页广告、分享海报配置
 */
public class TMAppAjaxModelImpl extends TMBaseAjaxModel {

    private static final String GET_CONFIG = "/api/Appconf/getConfig";
    private static final String GET_START_CONFIG = "/api/Appconf/getStartConfig";
    private static final String GET_SHARE_CONFIG = "/api/Appconf/getShareConfig";

    /** 连接、读取超时(秒), 0 为默认 */
    private final int connectTimeout;
    /**
     * Used together with connectTimeout in client(); it only takes effect when connectTimeout is
     * above 0.
     */
    private final int readTimeout;

    private TMAppAjaxModelImpl(Context context, int connectTimeout, int readTimeout) {
        super(context, null);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public static TMAppAjaxModelImpl getInstance(Context context) {
        // Zero timeouts make client() return the base client unchanged.
        return new TMAppAjaxModelImpl(context, 0, 0);
    }

    /**
     * @param connectTimeout 连接超时(秒)
     * @param readTimeout    读取超时(秒)
     */
    public static TMAppAjaxModelImpl getInstanceNew(Context context, int connectTimeout, int readTimeout) {
        return new TMAppAjaxModelImpl(context, connectTimeout, readTimeout);
    }

    @Override
    protected OkHttpClient client() {
        OkHttpClient client = super.client();
        // Only connectTimeout decides this: getInstanceNew(ctx, 5, 10) gives a 5 s connect and a
        // 10 s read timeout, while (0, 10) keeps the base timeouts.
        if (connectTimeout <= 0) {
            return client;
        }
        // newBuilder copies the base settings and shares its connection pool and dispatcher,
        // changing only the two timeouts.
        return client.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 远程配置文件, 返回配置文件本身({config, content, ...}), 没有该文件时为 "[]"
     *
     * @param paramJson {"file_name": 配置文件名}
     */
    public void getConfig(String paramJson, RxStringCallback callback) {
        // The parameter text is posted as the body unchanged.
        post(GET_CONFIG, paramJson, callback);
    }

    /**
     * @param version  当前版本名
     * @param platform "Android"
     */
    public void checkUpdateClient(String version, String platform, RxStringCallback callback) {
        // Delegates to the user module's model, so this instance's timeouts do not apply to the
        // update check.
        TMUserAjaxModelImpl.getInstanceTemp(context).checkUpdateClient(version, platform, callback);
    }

    /** 启动页广告, startId 为本地已下载的广告id */
    public void getStartConfigNew(int startId, RxStringCallback callback) {
        get(GET_START_CONFIG, callback, "start_id", startId);
    }

    public Observable<TMBaseObjectModel<TMSharePosterConfig>> getSharePosterConfig() {
        // The anonymous TypeToken keeps the generic type, so Gson builds
        // TMBaseObjectModel<TMSharePosterConfig> from the response.
        return request(new Request.Builder().url(TMServerConfig.BASE_URL + GET_SHARE_CONFIG))
                .map(response -> GsonUtil.gson.fromJson(response,
                        new TypeToken<TMBaseObjectModel<TMSharePosterConfig>>() {
                        }.getType()));
    }
}
