/*
 * Uploads a local file as the raw application/octet-stream body of a POST to the upload endpoint.
 * The file name is sent as the file_name query parameter, and the saved token is sent as a header
 * when there is one. The private upload builds the request and wraps the blocking call in an
 * Observable that runs on the io scheduler and delivers on the main thread. It turns a code-200
 * JSON reply into its data object and fails with an IOException otherwise. The two public
 * overloads subscribe to that Observable and adapt the result to either callback type.
 */
package com.pelnelix.ventures.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.cfyedcdgl.server.TMHttpClient;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传: 文件内容为请求体, 文件名为参数 file_name; 返回 {code, msg, data:{file_content: 文件地址}}.
 * 不经过 EncryptInterceptor (它会把请求体当作JSON)
 */
public class TMUploadUnify {

    /**
     * Appended to TMServerConfig.BASE_URL. The file name goes in through addQueryParameter, so it
     * is URL-encoded.
     */
    private static final String UPLOAD = "/api/Upload/upload";

    public interface OnListener {
        void onProgress(Long current, Long total);

        /** @param result 文件地址 */
        void onSuccess(String result);

        void onFailure(Exception error);
    }

    public interface UploadCallBack {
        /** @param json 返回的 data, 含 file_content */
        void onSuccess(String json);

        void onError(String error);
    }

    public void upload(Context context, String path, String name, OnListener listener) {
        File file = new File(path);
        upload(context, file, name).subscribe(data -> {
            // Progress is reported once, after success, with current equal to total. No progress
            // is emitted while the bytes are being sent.
            listener.onProgress(file.length(), file.length());
            listener.onSuccess(data.get("file_content").getAsString());
        }, e -> listener.onFailure(e instanceof Exception ? (Exception) e : new Exception(e)));
    }

    public void upload(Context context, String path, String name, UploadCallBack callBack) {
        // The whole data object goes to the callback as JSON text, not only file_content. On
        // failure only the throwable's message is passed on.
        upload(context, new File(path), name).subscribe(data -> callBack.onSuccess(data.toString()),
                e -> callBack.onError(e.getMessage()));
    }

    /**
     * The request and the token header are fixed when this is called. Nothing is sent until the
     * Observable is subscribed.
     */
    private Observable<JsonObject> upload(Context context, File file, String name) {
        Request.Builder builder = new Request.Builder()
                .url(HttpUrl.get(TMServerConfig.BASE_URL + UPLOAD).newBuilder().addQueryParameter("file_name", name).build())
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file));
        String token = TMSharedPUtil.getTMToken(context);
        if (!TextUtils.isEmpty(token)) {
            builder.header(TMConstant.ServerHeader.SH_TOKEN, token);
        }
        Request request = builder.build();
        return Observable.fromCallable(() -> {
            // execute() blocks, which is why the Observable is subscribed on Schedulers.io().
            // try-with-resources closes the response whether parsing succeeds or throws.
            try (Response response = TMHttpClient.getOkHttpClient(context).newCall(request).execute()) {
                JsonObject json = GsonUtil.gson.fromJson(response.body().string(), JsonObject.class);
                // Any reply that is not a JSON object with code 200 fails. For example,
                // {"code":401,"msg":"expired"} becomes IOException("expired"). Without a msg, the
                // fixed failure text is used.
                if (json == null || !json.has("code") || json.get("code").getAsInt() != 200) {
                    throw new IOException(json != null && json.has("msg") ? json.get("msg").getAsString() : "上传失败");
                }
                return json.getAsJsonObject("data");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
