/*
 * Shows the fixed URL from UrlUtil.nmgUrl() in a pooled web view under a themed title bar.
 * initView sets the title and builds the bar, then takes a web view from the pool and applies
 * settings. It then registers a JavaScript bridge, a chrome client and a page client, and only
 * after that attaches the view and loads the URL on the UI thread. The chrome client hands file
 * chooser requests to the base class's photo, video or file pickers and keeps the callback for the
 * result. The page client follows the same navigation handling as the other container, and the
 * spinner appears only through startLoadingAnimated.
 */
package com.quavovik.tm_new_time.nmentry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.base.BaseWebContainerFragment;
import com.quavovik.tm_new_time.ui.TwoBallRotationProgressBar;
import com.quavovik.tm_new_time.util.StatusBarUtilA;
import com.quavovik.tm_new_time.util.UrlUtil;
import com.quavovik.tm_new_time.util.WebViewPool;

import org.greenrobot.eventbus.EventBus;

/**
 * Container for UrlUtil.nmgUrl() with its own title bar. Unlike the other MainFragment, its spinner is
 * never added in initView.
 */
public class MainFragment extends BaseWebContainerFragment {

    private static final String TAG = "NMMainFragment";
    /**
     * Created in initView but attached only by startLoadingAnimated.
     */
    private TwoBallRotationProgressBar mIOSLoadingView;
    private final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    private RelativeLayout llRootView;
    /**
     * True while the spinner is a child of llRootView; both the delayed removal in onPageFinished
     * and stopLoadingAnimated clear it.
     */
    private boolean mIOSLoadingViewAdded;
    /**
     * Posts the 1000 ms delayed spinner removal.
     */
    private final Handler handler = new Handler();
    @Override
    protected int getContentViewId() {
        // The layout must supply pbLoading, llRootView and the title bar views that initTitleBar
        // looks up.
        return R.layout.fragment_nm_entry;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View view) {
        // A null or empty title leaves the container's title untouched.
        if (!TextUtils.isEmpty(title)){
            tmWebContainerFunction.setTitle(title);
        }
        pbLoading = view.findViewById(R.id.pbLoading);
        // The title bar is built before the web view is assigned; its refresh button reads
        // wvWebContainer only when clicked.
        initTitleBar(view);
        // Centers the spinner.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mIOSLoadingView = new TwoBallRotationProgressBar(context);
        Log.i(TAG,"initView context = " + context);
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Logged before the pool assignment below, so it shows whatever view the field held
        // beforehand.
        Log.e(TAG, "initView  mWebView = " + wvWebContainer);
        wvWebContainer = WebViewPool.getInstance().getWebView(context.getApplicationContext());
        // Settings are applied before the clients and the JavaScript bridge are attached.
        initWebSettings();
        // Page scripts reach getWebInterface() under the global name android.
        wvWebContainer.addJavascriptInterface(getWebInterface(),"android");
        wvWebContainer.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);

            }

            //native上传文件
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,String capture) {
                // Single-file callback for the older chooser path; it is kept for the result and
                // always answered through the photo flow.
                mUploadCallbackBelow = valueCallback;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept for the picker result. Exactly one accept type picks video
                // or photo capture by substring. Any other type opens the general picker.
                mUploadCallbackAboveL = filePathCallback;
                if (fileChooserParams.getAcceptTypes().length==1){//类型只有一个的时候
                    if (fileChooserParams.getAcceptTypes()[0].contains("video")){
                        takeVideo();
                    } else if (fileChooserParams.getAcceptTypes()[0].contains("image")){
                        takePhoto();
                    } else {
                        takeShowFile();
                    }
                }else {
                    takeShowFile();
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // A title containing 404 is only logged and does not change loading.
                if (title.contains("404")){
                    Log.e(TAG, "title  is  404 !");
                }
            }

        });
        wvWebContainer.setWebViewClient(new WebViewClient(){
            //加载初始化url  拦截的时候
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;

                // Images are blocked and the cache bypassed during the navigation; onPageFinished
                // restores both.
                view.getSettings().setBlockNetworkImage(true);
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


                try {
                    // These schemes become ACTION_VIEW intents. startActivity throws when no app
                    // handles one, and the catch then consumes the link without opening anything.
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

                // Other URLs load in this web view, and returning true prevents a second default
                // load.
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
                // Reads history from the field, not from the callback's view. An empty history
                // shows the host's tab layout; otherwise it is hidden.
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
                    // The spinner is removed 1000 ms after the page finishes, and the flag stays
                    // true until then.
                    handler.postDelayed(() -> {
                        llRootView.removeView(mIOSLoadingView);
                        mIOSLoadingViewAdded = false;
                    }, 1000);
                }

                // Restores cache-first loading and network images.
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.getSettings().setBlockNetworkImage(false);
                // Bottom navigation is detected from the host's class name, not from
                // isBottomNavigation. Only the hide event is posted here, and only when the page
                // can go back, so returning to the root page posts no show event.
                if (context != null && context.getClass().getSimpleName().contains("BottomNavigationActivity")){
                    final TablayoutEvent event = new TablayoutEvent();
                    if (view.canGoBack()) {
                        event.setHide(true);
                        EventBus.getDefault().post(event);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Any SSL error cancels the load.
                sslErrorHandler.cancel();
            }
        });

        // From API 21 on, mixed content uses compatibility mode, passed as the platform
        // WebSettings constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wvWebContainer.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        llRootView = view.findViewById(R.id.llRootView);
        // The web view is attached without the spinner.
        llRootView.addView(wvWebContainer);
       ((Activity)context).runOnUiThread(()->{
                // JavaScript is enabled and the URL loaded on the UI thread, with no query string
                // appended.
                wvWebContainer.getSettings().setJavaScriptEnabled(true);
                loadUrl = UrlUtil.nmgUrl();
                wvWebContainer.loadUrl(loadUrl);
        });

    }

    @Override
    public void initTitleBar(View view) {
        // Makes the status bar translucent for this activity.
        StatusBarUtilA.translucentStatusBar((Activity) context,true);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored theme color must be a valid color string.
        int titleColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        LinearLayout header = view.findViewById(R.id.header_ic_nm);
        // A stored title bar bitmap, when present, takes priority over the plain theme color.
        if (header != null){
            if (TMSharedPUtil.getTMTitleBarColor(context)!=null){
                Drawable drawable = new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(context));
                header.setBackground(drawable);
            }else {
                header.setBackgroundColor(titleColor);
            }
        }
        TextView titleTV = view.findViewById(R.id.title_tv);
        ImageView commonBackIV = view.findViewById(R.id.common_back_iv);
        TextView backTV = view.findViewById(R.id.back_tv);
        ImageView closeIV = view.findViewById(R.id.right_iv);
        ImageView rightIV = view.findViewById(R.id.right_tv);
        // The close button appears only outside bottom navigation, while the back text and icon
        // always show.
        if (!isBottomNavigation) closeIV.setVisibility(View.VISIBLE);
        backTV.setVisibility(View.VISIBLE);
        commonBackIV.setVisibility(View.VISIBLE);
        if (titleTV != null){
            titleTV.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
            // The title comes from the "title" argument and is blanked when none is given.
            if (getArguments()!=null && !TextUtils.isEmpty(getArguments().getString("title"))){
                titleTV.setText(getArguments().getString("title"));
            }else {
                titleTV.setText("");
            }
        }
        commonBackIV.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        // The back icon and the back text both call onBackPress.
        commonBackIV.setOnClickListener(v -> onBackPress());
        backTV.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        backTV.setOnClickListener(v -> onBackPress());
        if (closeIV != null){
            closeIV.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
            // Close finishes the whole activity, not just this page.
            closeIV.setOnClickListener(v-> {
                ((Activity)context).finish();
            });
        }
        if (rightIV != null){
            rightIV.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
            // Stops any load in progress, then reloads the current page.
            rightIV.setOnClickListener(v-> {
                wvWebContainer.stopLoading();
                wvWebContainer.reload();
            });
        }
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
        // Removes the spinner at once and clears the flag so a later start can add it again.
        llRootView.removeView(mIOSLoadingView);
        mIOSLoadingViewAdded = false;
    }



}
