/*
 * Fragment whose whole view is a WebView created in onCreateView, with JavaScript and DOM storage
 * on and pages fitted to the screen width; the URL from the arguments loads at once. Links with an
 * http or https scheme stay in the WebView and other schemes go to the system as ACTION_VIEW. The
 * WebView is destroyed with the fragment's view and built again if the view is recreated.
 */
package com.pelnelix.ventures.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.config.TMConstant;

/**
 * 显示一个网页的Fragment; 参数 {@link TMConstant.BundleParams#LOAD_URL} 为网页地址
 */
public class TMWebFragment extends TMFragment {

    private WebView webView;

    public static Fragment newInstance(Bundle bundle) {
        TMWebFragment fragment = new TMWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode fits wide pages to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // http(s) 链接在本页内打开, 其它协议交给系统
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String scheme = request.getUrl().getScheme();
                // startsWith("http") matches both http and https; returning false lets the WebView
                // load the link itself.
                if (scheme != null && scheme.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException e) {
                    // 没有能打开该协议的应用
                }
                // true stops the WebView from loading the link, whether or not an app opened it.
                return true;
            }
        });
        // Missing arguments or a missing URL leave a blank WebView.
        String url = getArguments() == null ? null : getArguments().getString(TMConstant.BundleParams.LOAD_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // destroy frees the WebView's native resources; clearing the field keeps later calls
            // from using a destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
