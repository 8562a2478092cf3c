/*
 * Base for API models. Callers build a request with get or post; request adds every stored header
 * and wraps a synchronous OkHttp call in an Observable; call runs it on the io scheduler and hands
 * the body or the error to the RxStringCallback on the main thread, tagged with the request path.
 * Headers are fixed per instance, and subclasses can build them with toHeaders and withToken. Each
 * request builds a new client from TMHttpClient's client with an EncryptInterceptor added.
 */
package com.pelnelix.ventures.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.encrypt.EncryptInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.cfyedcdgl.server.TMHttpClient;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 接口请求的公共部分: 请求头(token、加密头), 装有 {@link EncryptInterceptor} 的 OkHttpClient;
 * 请求在 io 线程执行, 返回内容在主线程交给回调
 */
public class TMBaseAjaxModel {

    protected final Context context;
    private final Map<String, String> headers;

    protected TMBaseAjaxModel(Context context, Map<String, String> headers) {
        // Keeps the application context, so a model that outlives an Activity does not hold on to
        // it.
        this.context = context.getApplicationContext();
        // A null map becomes an empty one so request can iterate without a check; a given map is
        // stored as is, so later changes to it by the caller show up in requests.
        this.headers = headers == null ? new HashMap<>() : headers;
    }

    /** {@code TMEncryptBean.getEncryptHeader()} 的JSON转为请求头 */
    protected static Map<String, String> toHeaders(String encryptHeader) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(encryptHeader)) {
            // Example: {"a":"1","b":2} gives a to "1" and b to "2"; a value that is an object or
            // array makes getAsString throw.
            for (Map.Entry<String, JsonElement> e : GsonUtil.gson.fromJson(encryptHeader, JsonObject.class).entrySet()) {
                map.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return map;
    }

    /** 加上已登录会员的 token */
    protected static Map<String, String> withToken(Context context, Map<String, String> headers) {
        String token = TMSharedPUtil.getTMToken(context);
        // A token header already in the map wins, and an empty stored token adds nothing; the map
        // is changed in place and returned.
        if (!TextUtils.isEmpty(token) && !headers.containsKey(TMConstant.ServerHeader.SH_TOKEN)) {
            headers.put(TMConstant.ServerHeader.SH_TOKEN, token);
        }
        return headers;
    }

    /** 每个请求所带的请求头 */
    protected Map<String, String> headers() {
        return headers;
    }

    protected OkHttpClient client() {
        // newBuilder starts from the base client's settings; since client() runs once per request,
        // each request gets one EncryptInterceptor on top of the base client's own interceptors.
        return TMHttpClient.getOkHttpClient(context).newBuilder()
                .addInterceptor(new EncryptInterceptor(context))
                .build();
    }

    /** GET, params 依次为参数名和值 */
    protected void get(String path, RxStringCallback callback, Object... params) {
        HttpUrl.Builder url = HttpUrl.get(TMServerConfig.BASE_URL + path).newBuilder();
        // Params are read in pairs and an odd trailing value is dropped. Example: get(p, cb,
        // "page", 1, "size") adds only page=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.addQueryParameter(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        call(path, new Request.Builder().url(url.build()), callback);
    }

    /** POST, 请求体为JSON */
    protected void post(String path, String json, RxStringCallback callback) {
        call(path, new Request.Builder().url(TMServerConfig.BASE_URL + path).post(Utils.createJson(json)), callback);
    }

    /** 执行请求, 结果为返回内容 */
    protected Observable<String> request(Request.Builder builder) {
        for (Map.Entry<String, String> header : headers().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Request request = builder.build();
        OkHttpClient client = client();
        // The call runs only when subscribed, on the subscribing thread; call moves it to the io
        // scheduler.
        return Observable.fromCallable(() -> {
            // try-with-resources closes the response once the body has been read or the error
            // thrown.
            try (Response response = client.newCall(request).execute()) {
                // Non-2xx codes become an IOException, so the callback's onError sees them the
                // same way as network failures.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                return response.body().string();
            }
        });
    }

    private void call(String path, Request.Builder builder, RxStringCallback callback) {
        request(builder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> callback.onNext(path, response), e -> callback.onError(path, e));
    }
}
