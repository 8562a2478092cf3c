/*
 * Shows a web page from a pooled web view inside a fragment, with a centered spinner over the page
 * while it loads. initView builds the views, then installs the client, then applies settings, then
 * loads the URL, in that order. The custom client sends app schemes to external activities and
 * toggles image blocking and cache mode around each navigation. It also signals tab bar
 * visibility, either directly to the host activity or through EventBus. One flag tracks whether
 * the spinner is present, and it is shared by the page callbacks and the start and stop methods.
 */
package com.quavovik.tm_new_time;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.quavovik.tm_new_time.base.BaseWebContainerFragment;
import com.quavovik.tm_new_time.ui.TwoBallRotationProgressBar;
import com.quavovik.tm_new_time.util.UrlUtil;
import com.quavovik.tm_new_time.util.WebViewPool;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts a pooled web view for UrlUtil.newTimeUrl(). A spinner overlay is added at start and stays until one
 * second after a page finishes.
 */
public class MainFragment extends BaseWebContainerFragment implements AnalyticsWebInterface.AnalyticsWebListener, TMLoginManager.OnLoginListener {

    private static final String TAG = "MainFragment";
    /**
     * Spinner overlay. initView creates it, and it is added to or removed from llRootView as
     * loading starts and ends.
     */
    private TwoBallRotationProgressBar mIOSLoadingView;
    /**
     * Shared by every add of the spinner; initView gives it the centering rule.
     */
    private final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    private RelativeLayout llRootView;
    /**
     * True while the spinner is a child of llRootView. It stops the spinner from being added
     * twice, which ViewGroup rejects for a view that already has a parent.
     */
    private boolean mIOSLoadingViewAdded;
    /**
     * Bound to the Looper of the thread that constructs the fragment; it runs the delayed spinner
     * removal.
     */
    private final Handler handler = new Handler();



    @Override
    protected int getContentViewId() {
        // The layout must contain a RelativeLayout with id llRootView, which initView looks up.
        return R.layout.fragment_web_invoke_huodong;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and resizes the window when the keyboard shows;
        // context is cast to Activity, so it must be one.
        super.onViewCreated(view, savedInstanceState);
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View view) {
        // Centers the spinner in the root.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mIOSLoadingView = new TwoBallRotationProgressBar(context);
        // This container is attached to the activity's content root, outside this fragment's
        // layout.
        flVideoContainer = new FrameLayout(context);
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(flVideoContainer);
        // Takes a web view from the shared pool, passing the application context rather than the
        // activity.
        wvWebContainer = WebViewPool.getInstance().getWebView(context.getApplicationContext());

        llRootView = view.findViewById(R.id.llRootView);
        // The web view is added first and the spinner second, so the spinner draws on top of the
        // page.
        llRootView.addView(wvWebContainer);
        llRootView.addView(mIOSLoadingView, layoutParams);
        mIOSLoadingViewAdded = true;

        // The client is installed before the URL loads, so the first navigation already goes
        // through the interception below.
        initWebView();
        initWebSettings();
        startLoadUrl();
    }

    @Override
    protected void initWebView() {
        super.initWebView();

        // Set after super.initWebView(), so this client replaces any client set there.
        wvWebContainer.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null URL leaves it to the web view's default handling.
                if (url == null) return false;

                // Images are blocked and the cache bypassed while a navigation loads;
                // onPageFinished undoes both.
                view.getSettings().setBlockNetworkImage(true);
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                try {
                    // These schemes become ACTION_VIEW intents instead of web loads; for example,
                    // tel:123 is handed to whatever activity handles tel links.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮箱
                            || url.startsWith("tel:") //电话
                            || url.startsWith("wvjbscheme://")
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    e.printStackTrace();
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转
                }

                // Every other URL is loaded in this same web view, and returning true stops the
                // default handling from loading it a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);

                Log.e(TAG, "onReceivedError errorCode = " + errorCode);
                Log.e(TAG, "onReceivedError description = " + description);
                Log.e(TAG, "onReceivedError failingUrl = " + failingUrl);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);

                Log.e(TAG, "onReceivedError error = " + webResourceError.getDescription());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // An empty history means the first page is starting, so the host's tab layout is
                // shown; any earlier entry hides it. Only hosts that implement TablayoutChange are
                // told.
                WebBackForwardList history = wvWebContainer.copyBackForwardList();
                Log.i(TAG," history = " + history);
                if (null != history){
                    Log.i(TAG," history.getSize() = " + history.getSize());
                    if (context instanceof TablayoutChange){
                            if (history.getSize() == 0){
                                    ((TablayoutChange) context).showTablayout();
                                }else {
                                    ((TablayoutChange) context).hideTablayout();
                                }
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                //显示页面后 再清除动画
                if (mIOSLoadingViewAdded) {
                    // Removal waits 1000 ms after the page finishes. The flag is cleared inside
                    // the runnable, so until then startLoadingAnimated still sees the spinner as
                    // present.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llRootView.removeView(mIOSLoadingView);
                            mIOSLoadingViewAdded = false;
                        }
                    }, 1000);
                }

                // Returns to normal caching and image loading after the load that
                // shouldOverrideUrlLoading started.
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.getSettings().setBlockNetworkImage(false);
                // In bottom-navigation mode, a page with back history hides the tab bar at once,
                // while a root page shows it again after 300 ms.
                if (context != null && isBottomNavigation){
                    final TablayoutEvent event = new TablayoutEvent();
                    if (view.canGoBack()) {
                        event.setHide(true);
                        EventBus.getDefault().post(event);
                    }else {
                        // This local handler shadows the field and is created on the thread that
                        // runs onPageFinished.
                        final Handler handler = new Handler();
                        ((Activity)context).runOnUiThread(()->{
                            handler.postDelayed(() ->{
                                event.setHide(false);
                                EventBus.getDefault().post(event);
                            },300);
                        });
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                
                // Any SSL error cancels the load rather than proceeding.
                sslErrorHandler.cancel();
            }
            
        });
    }

    @Override
    protected void startLoadUrl() {
        ((Activity)context).runOnUiThread(()-> {
            loadUrl= UrlUtil.newTimeUrl();
            Log.i(TAG,"url = " + loadUrl);
            // Runs on the UI thread. The query carries 48 and the status bar height, plus isBack=2
            // in bottom-navigation mode or 1 otherwise; for example, a status bar height of 24 in
            // bottom navigation gives ?height=48,24&isBack=2.
            if (isBottomNavigation){
                loadUrl = loadUrl + "?height=48,"+getStatusBarHeight()+"&isBack=2";
            }else {
                loadUrl = loadUrl + "?height=48,"+getStatusBarHeight()+"&isBack=1";
            }
            wvWebContainer.loadUrl(loadUrl);
        });
    }

    @Override
    public void startLoadingAnimated() {
        // Adds the spinner only when it is absent, so repeated calls leave a single spinner.
        if (!mIOSLoadingViewAdded){
            llRootView.addView(mIOSLoadingView, layoutParams);
            mIOSLoadingViewAdded = true;
        }
    }

    @Override
    public void stopLoadingAnimated() {
        // Removes the spinner at once, with no delay, and clears the flag so the next start can
        // add it again.
        llRootView.removeView(mIOSLoadingView);
        mIOSLoadingViewAdded = false;
    }
}
