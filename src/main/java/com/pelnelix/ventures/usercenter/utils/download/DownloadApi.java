/*
 * Downloads a splash-ad file asynchronously through the shared OkHttp client, into the path
 * FileUtils builds from package, url, ad id and type. The response is streamed into a .tmp file
 * beside the target and then renamed over it, so the target only appears once it is complete.
 * Callbacks are posted to the main thread: onLoad when a successful body arrives, and onFinish
 * after the rename succeeds. Failures are only logged.
 */
package com.pelnelix.ventures.usercenter.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnelix.ventures.cfyedcdgl.server.TMHttpClient;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 启动广告文件下载, 存到 {@link FileUtils#getFilePath} 给出的位置 (调用方式同 Kotlin 伴生对象:
 * DownloadApi.Companion.download)
 */
public class DownloadApi {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * 相对地址补全为 BASE_URL + url. 先写临时文件, 完整后才改名并回调 onFinish; 失败时不回调. 回调在主线程
         */
        public void download(Context context, String url, String pkg, int id, int advType, DownloadCallBack callBack) {
            // The path is built from the raw url before any base address is added, so a relative
            // url and a full url with the same last segment land in the same file.
            File target = new File(FileUtils.getFilePath(context, pkg, url, id, advType));
            String fullUrl = url.startsWith("http") ? url : TMServerConfig.BASE_URL + url;
            TMHttpClient.getOkHttpClient(context).newCall(new Request.Builder().url(fullUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    TMLog.e("DownloadApi", url + ": " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful() || response.body() == null) {
                        TMLog.e("DownloadApi", url + ": " + response.code());
                        response.close();
                        return;
                    }
                    // onLoad is posted before the directory is made or any byte is written, so it
                    // can fire for a download that then fails.
                    new Handler(Looper.getMainLooper()).post(callBack::onLoad);
                    File dir = target.getParentFile();
                    // An exception thrown here, or from the copy below, leaves onResponse, and no
                    // callback follows it.
                    if (!dir.exists() && !dir.mkdirs()) throw new IOException("mkdirs " + dir);
                    File tmp = new File(dir, target.getName() + ".tmp");
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // If the rename fails, the .tmp file stays and onFinish is never posted.
                    if (tmp.renameTo(target)) {
                        new Handler(Looper.getMainLooper()).post(callBack::onFinish);
                    }
                }
            });
        }
    }
}
