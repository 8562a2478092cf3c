// Stand-in for the Youzan X5 SDK (com.youzan.androidsdkx5), not the real library: written from its
// callers.
package com.youzan.androidsdkx5;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class YouzanPreloader {

    /** Fetches the shop page in the background into an HTTP cache under the app cache dir. */
    public static void preloadHtml(Context context, String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "youzan_preload"), 4 * 1024 * 1024))
                .build()
                .newCall(new Request.Builder().url(httpUrl).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.body().string();
                        response.close();
                    }
                });
    }
}
