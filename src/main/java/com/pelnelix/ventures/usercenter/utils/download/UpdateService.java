/*
 * Downloads an install package on an RxJava io thread into this app's external Download files
 * directory, writing over any file of the same name. The outcome is only logged, and nothing is
 * returned to the caller.
 */
package com.pelnelix.ventures.usercenter.utils.download;

import android.content.Context;
import android.os.Environment;

import com.pelnelix.ventures.cfyedcdgl.server.TMHttpClient;
import com.pelnelix.ventures.log.TMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新版本安装包下载: 在后台下载到应用的下载目录 (外部存储的 Download)
 */
public class UpdateService {

    private static final String TAG = "UpdateService";

    private final Context context;

    public UpdateService(Context context) {
        // Keeping the application context avoids holding an Activity for as long as the download
        // runs.
        this.context = context.getApplicationContext();
    }

    /**
     * @param url      安装包地址
     * @param fileName 保存的文件名
     */
    public void download(String url, String fileName) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        // fromCallable puts off save until subscription, and subscribeOn moves that blocking call
        // off the caller's thread. The error consumer keeps a failure away from RxJava's global
        // error handler.
        Observable.fromCallable(() -> save(url, file))
                .subscribeOn(Schedulers.io())
                .subscribe(f -> TMLog.d(TAG, "downloaded " + f), e -> TMLog.e(TAG, "download failed: " + e));
    }

    private File save(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and with it the body, both on success and when
        // the HTTP error is thrown.
        try (Response response = TMHttpClient.getOkHttpClient(context).newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return file;
    }
}
