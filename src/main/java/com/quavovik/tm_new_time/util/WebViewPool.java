/*
 * Hands out web views and keeps at most one prepared spare, tied to the context it was built with.
 * Each handout queues a one-shot idle task on the calling thread's looper, which builds the next
 * spare.
 */
package com.quavovik.tm_new_time.util;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

/**
 * WebView 池：预先建好一个备用 WebView，取走后在主线程空闲时再建下一个，取出的 WebView 不再回收
 */
public class WebViewPool {
    private static final WebViewPool INSTANCE = new WebViewPool();
    private WebView spare;
    private Context spareContext;

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    /**
     * 取一个没有父 View 的 WebView（主线程调用；备用的不是同一 context 建的则新建）
     */
    public WebView getWebView(Context context) {
        // The spare is reused only when the caller passes the same context object. Otherwise a
        // fresh view is built, and the next line drops the spare.
        WebView webView = spare != null && spareContext == context ? spare : create(context);
        spare = null;
        // Returning false removes the idle handler after one run. The null check keeps two queued
        // handlers from both building a spare.
        Looper.myQueue().addIdleHandler(() -> {
            if (spare == null) {
                spare = create(context);
                spareContext = context;
            }
            return false;
        });
        return webView;
    }

    private WebView create(Context context) {
        // A MutableContextWrapper lets the view's base context be swapped later without rebuilding
        // the view.
        return new WebView(new MutableContextWrapper(context));
    }
}
