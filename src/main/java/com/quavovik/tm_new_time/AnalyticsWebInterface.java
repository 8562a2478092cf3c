/*
 * Bridge object whose postMessage hands each message string from the page to the single registered
 * listener, or drops it when none is set.
 */
package com.quavovik.tm_new_time;

import android.webkit.JavascriptInterface;

/**
 * 页面中的 window.android 对象：页面调用 postMessage('{"fcName":"...","data":{...}}')，消息交给监听者
 * （在 JavaBridge 线程上调用，由 TMWebContainerFunction.execute 切到主线程）
 */
public class AnalyticsWebInterface {
    private AnalyticsWebListener mListener;

    public void setListeners(AnalyticsWebListener listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    @JavascriptInterface
    public void postMessage(String msg) {
        // Read once into a local, so a removeListener from another thread between the check and
        // the call cannot lead to a call on null.
        AnalyticsWebListener listener = mListener;
        if (listener != null) {
            listener.onPostMessage(msg);
        }
    }

    public interface AnalyticsWebListener {
        void onPostMessage(String msg);
    }
}
