/*
 * Hosts a web page in an X5 WebView inside a fragment and bridges it to native features such as
 * login, QR scanning, sharing, file picking, cropping and upload. Setup has a fixed order:
 * onCreate attaches this fragment to the shared JavaScript interface, and onViewCreated registers
 * on EventBus, builds the TMWebContainerFunction, parses the arguments and then builds the title
 * bar, clients, settings and first load. Messages from the page go through onPostMessage into
 * TMWebContainerFunction, which answers back through EventBus events handled here. File requests
 * leave their pending WebView callback or target WebView in fields, and onActivityResult later
 * answers them from the picker, crop or upload result.
 */
package com.quavovik.tm_new_time.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.coorchice.library.SuperTextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.matisse.ui.crop.TMUCrop;
import com.pelnelix.ventures.matisse.view.TMMatisseActivity;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.Glide4Engine;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.quavovik.permissionlib.TMPermission;
import com.quavovik.tm_new_time.AnalyticsWebInterface;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.container.TMWebContainerFunction;
import com.quavovik.tm_new_time.event.ChooseResourceEvent;
import com.quavovik.tm_new_time.event.CreateShareFunctionButtonEvent;
import com.quavovik.tm_new_time.event.QREvent;
import com.quavovik.tm_new_time.event.SetPageTitleEvent;
import com.quavovik.tm_new_time.event.SetTitleBarEvent;
import com.quavovik.tm_new_time.inf.WebContainerFunctionListener;
import com.quavovik.tm_new_time.util.SettingUtil;
import com.quavovik.tm_new_time.util.StatusBarUtilA;
import com.quavovik.tm_new_time.util.UriUtil;
import com.quavovik.tm_new_time.util.UrlUtil;
import com.quavovik.ventures.tm_ucrop.UCrop;
import com.quavovik.ventures.tm_ucrop.model.AspectRatio;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * WebView容器
 */
public abstract class BaseWebContainerFragment extends TMFragment implements TMLoginManager.OnLoginListener,
        AnalyticsWebInterface.AnalyticsWebListener, WebContainerFunctionListener, BackPressListener {
    private static final String TAG = "BaseWebContainerFragment";
    protected String title = "";
    protected String loadUrl = "";
    protected String jsUrl = "";
    /**
     * Stays -1 when no parameter sets it; initTitleBar hides the bar only for 1, so both -1 and 0
     * leave it visible.
     */
    protected int tmHideNavigation = -1;    // 隐藏自定义导航 （ 0：不隐藏，1：隐藏）
    /**
     * Stays -1 unless parsed; handleFcHeader hides the host header only when this is 1 and the
     * fragment was entered through json_parameter.
     */
    protected int tmHideNavigationFc = -1;  // 隐藏FC组件的导航（0：不隐藏，1：隐藏）
    protected String fcHeaderViewId = "";
    protected boolean openAnimated = true;  // 是否开启动画
    /**
     * Derived in onViewCreated from the host activity's class name; it gates the back-button and
     * tab-bar handling in onPageFinished and onBackPress.
     */
    protected boolean isBottomNavigation = false;
    /**
     * initVariable sets this only when the arguments contain json_parameter.
     */
    protected boolean isEntryByFcComponent = false;    // 是否由fc入口进入
    /**
     * Set through setGotoLogin when a page asks for login, so onLogin can tell the page whether
     * the login was one it asked for.
     */
    private boolean gotoLogin;
    /**
     * Timestamp of the pending scan request; QREvent only accepts an event carrying this exact
     * value, and resets it to 0 afterwards.
     */
    private long qrCodeTime;
    private Uri imageUri;
    /**
     * WebView that issued the last resource request; crop and upload results and the cancel code
     * 201 are sent back to it.
     */
    private WebView callbackWebView;
    private AnalyticsWebInterface webInterface;
    protected RelativeLayout rlWebContainerBack;
    protected ImageView ivWebContainerBack;
    protected TextView tvWebContainerBack;
    protected ProgressBar pbLoading;            // 顶部加载进度条
    protected View icWebContainer;              // 自定义导航条
    private RelativeLayout rlWebContainerRight;
    private ImageView ivWebContainerRight;
    private FrameLayout flWebContainerShare;
    private SuperTextView tvWebContainerShare;
    private ImageView ivWebContainerShare;
    protected FrameLayout flVideoContainer;

    // 文件选择相关
    protected ValueCallback<Uri> mUploadCallbackBelow = null;
    /**
     * Pending callback from onShowFileChooser, the array form. Every path that answers it
     * (onActivityResult, dialog dismiss, takePhoto without permission) nulls it right after, so a
     * callback is answered at most once.
     */
    protected ValueCallback<Uri[]> mUploadCallbackAboveL = null;
    /**
     * Request codes that tell the Matisse results apart in onActivityResult; the system video and
     * file pickers use request code 100 instead.
     */
    private static final int REQ_CHOOSE_FILE = 4615;
    private static final int REQ_CHOOSE_RESOURCE = 4616;
    /**
     * Stays true unless a dialog button picks a source, so the dialog's dismiss listener can tell
     * a real cancel from a dismiss that leads to a picker.
     */
    private boolean isCancelChooseFile = true;

    protected Context context;
    /**
     * Created together with the TMWebContainerFunction; tmChooseResource ignores
     * ChooseResourceEvents carrying any other id, because EventBus delivers every event to all
     * registered container fragments.
     */
    private String uniquenessUUID;
    protected WebView wvWebContainer;               // WebView
    protected TextView tvNewJsTitle;                // 导航标题
    protected TMWebContainerFunction tmWebContainerFunction;

    protected boolean isEnableCache = false;    // WebView是否开启缓存
    protected boolean isShowTopLoading = true; // WebView是否开启顶部加载进度条
    /**
     * Applied only when isEnableCache is true; otherwise both initWebSettings and
     * shouldOverrideUrlLoading force LOAD_NO_CACHE.
     */
    protected int cacheMode = WebSettings.LOAD_NO_CACHE;
    /**
     * Crop ratios for the current resource request; tmChooseResource clears it on each request,
     * and a non-empty list makes the picked image go through the cropper before upload.
     */
    private final List<AspectRatio> aspectRatios = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from getContentViewId, so a subclass can swap it as long as the view
        // ids looked up in initView still exist.
        return inflater.inflate(getContentViewId(), container, false);
    }

    protected int getContentViewId() {
        return R.layout.fragment_base_web_container;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EventBus throws if the same subscriber registers twice, so the check keeps a recreated
        // view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = getContext();
        // Must be computed before createWebContainerFunction, because the function object receives
        // the flag in its constructor.
        isBottomNavigation = Objects.requireNonNull(getActivity()).getClass().getName().contains("BottomNavigationActivity");

        // The function object has to exist before initVariable, which ends by passing the resolved
        // title to it.
        tmWebContainerFunction = createWebContainerFunction();

        initVariable();    // 初始化变量
        initView(view);    // 初始化View
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getWebInterface creates the interface lazily, so this instance is the one initWebView
        // later attaches to the page as "android".
        getWebInterface().setListeners(this);
    }

    protected TMWebContainerFunction createWebContainerFunction() {
        // A fresh id per fragment instance, passed into the function object so the events it posts
        // can be matched back to this fragment.
        uniquenessUUID = UUID.randomUUID().toString();
        return new TMWebContainerFunction(getContext(), this, isBottomNavigation, uniquenessUUID);
    }

    protected void initView(View view) {
        handleFcHeader();

        // The video container is added to the activity's content root, not the fragment layout, so
        // fullscreen video can cover the whole window; onDestroyView removes it again.
        flVideoContainer = new FrameLayout(context);
        //noinspection ConstantConditions
        FrameLayout contentView = ((Activity) context).findViewById(android.R.id.content);
        contentView.addView(flVideoContainer);

        wvWebContainer = view.findViewById(R.id.wvWebContainer);
        rlWebContainerBack = view.findViewById(R.id.rlWebContainerBack);
        ivWebContainerBack = view.findViewById(R.id.ivWebContainerBack);
        tvWebContainerBack = view.findViewById(R.id.tvWebContainerBack);
        icWebContainer = view.findViewById(R.id.icWebContainer);
        rlWebContainerBack.setVisibility(View.VISIBLE);     // 设置返回按钮显示
        tvNewJsTitle = view.findViewById(R.id.tvWebContainerTitle);

        rlWebContainerRight = view.findViewById(R.id.rlWebContainerRight);
        ivWebContainerRight = view.findViewById(R.id.ivWebContainerRight);
        flWebContainerShare = view.findViewById(R.id.flWebContainerShare);
        tvWebContainerShare = view.findViewById(R.id.tvWebContainerShare);
        ivWebContainerShare = view.findViewById(R.id.ivWebContainerShare);
        // pbLoading must be found before initWebView tints it. The four init steps that follow run
        // in this order so the first URL loads only after the clients and settings are in place.
        pbLoading = view.findViewById(R.id.pbLoading);

        // 初始化顶部导航条
        initTitleBar(view);

        // 初始化WebView
        initWebView();

        // 初始化WebView配置
        initWebSettings();

        // 开始加载Url
        startLoadUrl();
    }

    /**
     * 处理fc组件传入的标题（隐藏标题）
     */
    protected void handleFcHeader() {
        // Acts only when the host activity's class name contains TMNewsNavigateActivity, the
        // fragment came from json_parameter, and tmHideNavigationFc is 1.
        if (context instanceof Activity) {
            String name = context.getClass().getName();
            if (name.contains("TMNewsNavigateActivity")) {
                if (isEntryByFcComponent) {
                    if (tmHideNavigationFc == 1) {
                        // With no fcHeaderViewId the view named title_container is looked up;
                        // getIdentifier returns 0 for an unknown name, and then nothing is hidden.
                        int identifier = context.getResources().getIdentifier(TextUtils.isEmpty(fcHeaderViewId) ? "title_container" : fcHeaderViewId, "id", context.getPackageName());
                        if (identifier != 0) {
                            //noinspection ConstantConditions
                            View headerView = ((Activity) context).findViewById(identifier);
                            if (headerView != null) {
                                headerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化变量
     */
    protected void initVariable() {
        // Sources are applied in order: param, androidParam, json_parameter, the query keys of
        // loadUrl, then a non-empty "title" argument. Any later source overwrites the keys an
        // earlier one set.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("param")) {
                initParamData(args.getString("param"));
            }

            if (args.containsKey("androidParam")) {
                initParamData(args.getString("androidParam"));
            }

            if (args.containsKey("json_parameter")) {
                isEntryByFcComponent = true;
                initParamData(args.getString("json_parameter"));
            }

            // Runs even if no argument set loadUrl, then on the empty default; only a non-empty
            // result is fed back through initParamData.
            JsonObject urlJsonObject = UrlUtil.urlSplit(loadUrl);
            if (urlJsonObject.size() > 0) {
                initParamData(GsonUtil.gson.toJson(urlJsonObject));
            }

            // A non-empty plain "title" argument wins over every title parsed from JSON or from
            // the URL.
            if (!TextUtils.isEmpty(args.getString("title"))) {
                title = args.getString("title");
            }
        }
        // The title is handed to the function object even when it is still the empty default.
        tmWebContainerFunction.setTitle(title);
    }

    /**
     * 解析传入的参数
     */
    private void initParamData(String strParam) {
        // A null parse result is skipped, so a missing key has no effect. Each present key
        // overwrites the matching field.
        JsonObject paramObj = GsonUtil.gson.fromJson(strParam, JsonObject.class);
        if (null != paramObj) {
            if (paramObj.has("urlStr")) {
                String strUrl = paramObj.get("urlStr").getAsString();
                // A value starting with "http" (which also matches "https") is used as is; any
                // other value, for example "news/1.html", becomes TMServerConfig.BASE_URL +
                // "news/1.html".
                if (strUrl.startsWith("http")) {
                    loadUrl = strUrl;
                } else {
                    loadUrl = TMServerConfig.BASE_URL + strUrl;
                }
            }

            if (paramObj.has("title")) {
                title = paramObj.get("title").getAsString();
            }

            if (paramObj.has("jsurl")) {
                jsUrl = paramObj.get("jsurl").getAsString();
            }

            if (paramObj.has("tmHideNavgation")) {
                // Booleans and numbers are both accepted: true gives 1, false gives 0, and a
                // number such as 1 is stored unchanged.
                if (paramObj.getAsJsonPrimitive("tmHideNavgation").isBoolean()) {
                    tmHideNavigation = paramObj.get("tmHideNavgation").getAsBoolean() ? 1 : 0;
                } else {
                    tmHideNavigation = paramObj.get("tmHideNavgation").getAsInt();
                }
            }

            if (paramObj.has("tmHideNavgationFc")) {
                if (paramObj.getAsJsonPrimitive("tmHideNavgationFc").isBoolean()) {
                    tmHideNavigationFc = paramObj.get("tmHideNavgationFc").getAsBoolean() ? 1 : 0;
                } else {
                    tmHideNavigationFc = paramObj.get("tmHideNavgationFc").getAsInt();
                }
            }

            if (paramObj.has("fcHeaderViewId")) {
                fcHeaderViewId = paramObj.get("fcHeaderViewId").getAsString();
            }

            if (paramObj.has("openAnimated")) {
                openAnimated = paramObj.get("openAnimated").getAsBoolean();
            }
        }
    }

    /**
     * 设置WebView
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initWebView() {
        // A subclass layout without wvWebContainer skips all client setup here, and
        // initWebSettings returns early too.
        if (null == wvWebContainer) {
            return;
        }

        if (null != pbLoading) {
            // The progress bar takes the saved theme color, which must be a string
            // Color.parseColor accepts.
            pbLoading.setProgressTintList(ColorStateList.valueOf(Color.parseColor(TMSharedPUtil.getTMThemeColor(context))));
        }

        // Page JavaScript reaches the native bridge as window.android; messages come back through
        // onPostMessage and onWebPageLevelChanged.
        wvWebContainer.addJavascriptInterface(getWebInterface(), "android");
        wvWebContainer.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays hidden at 100 and reappears for any lower value, so a new
                // navigation shows it again; with isShowTopLoading false it is never touched.
                super.onProgressChanged(view, newProgress);
                if (null != pbLoading && isShowTopLoading) {
                    if (newProgress == 100) {
                        pbLoading.setVisibility(View.INVISIBLE);
                    } else {
                        pbLoading.setVisibility(View.VISIBLE);
                        pbLoading.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // fullScreen flips orientation from whatever it is now, so entering video in
                // portrait turns the screen to landscape. The WebView is hidden and the player
                // view goes into the window-level container.
                fullScreen();
                wvWebContainer.setVisibility(View.GONE);
                flVideoContainer.setVisibility(View.VISIBLE);
                flVideoContainer.addView(view);
                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            IX5WebChromeClient.CustomViewCallback mCallback;

            @Override
            public void onHideCustomView() {
                // A second fullScreen call flips the orientation back, and removing all views
                // empties the container for the next video.
                fullScreen();
                wvWebContainer.setVisibility(View.VISIBLE);
                flVideoContainer.setVisibility(View.GONE);
                flVideoContainer.removeAllViews();
                super.onHideCustomView();
            }

            /**
             * 文件上传
             */
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The single-Uri chooser always goes to takePhoto, whatever acceptType says.
                mUploadCallbackBelow = uploadMsg;
                takePhoto();
            }

            /**
             * 上传文件
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = valueCallback;
                if (fileChooserParams.getAcceptTypes().length == 1) {
                    if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                        takeVideo();
                    } else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                        takePhoto();
                    } else {
                        takeShowFile();
                    }
                } else {
                    takeShowFile();
                }
                // Returning true tells the WebView the callback will be answered later, by
                // onActivityResult, the dialog dismiss, or takePhoto.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (title.contains("404")) {
                    Log.e(TAG, "title  is  404 !");
                }
            }
        });
        wvWebContainer.setWebChromeClientExtension(new ProxyWebChromeClientExtension() {
            @Override
            public void openFileChooser(android.webkit.ValueCallback<Uri[]> uploadMsg, String acceptType, String capture) {
            }
        });
        wvWebContainer.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // MyFont.ttf
                WebResourceResponse webResourceResponse = super.shouldInterceptRequest(webView, url);
                // Any request whose URL contains myfont.ttf is served from the bundled asset
                // Songti.ttc. If the asset cannot be opened, the default response from super is
                // kept.
                if (url != null && url.contains("myfont.ttf")) {
                    try {
                        webResourceResponse = new WebResourceResponse("application/x-font-ttf", "UTF8", context.getAssets().open("Songti.ttc"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return webResourceResponse;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // An empty history means the first page is starting, so the host tab bar is shown;
                // any history hides it. Hosts that do not implement TablayoutChange are left
                // alone.
                WebBackForwardList webBackForwardList = wvWebContainer.copyBackForwardList();
                Log.i(TAG, " history = " + webBackForwardList);
                if (null != webBackForwardList) {
                    Log.i(TAG, " history.getSize() = " + webBackForwardList.getSize());
                    if (context instanceof TablayoutChange) {
                        if (webBackForwardList.getSize() == 0) {
                            ((TablayoutChange) context).showTablayout();
                        } else {
                            ((TablayoutChange) context).hideTablayout();
                        }
                    }
                }
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (null == url) {
                    return false;
                }
                try {
                    // Network images stay blocked from here until onPageFinished unblocks them.
                    // The cache mode is reapplied for every navigation.
                    webView.getSettings().setBlockNetworkImage(true);
                    if (isEnableCache) {
                        webView.getSettings().setCacheMode(cacheMode);
                    } else {
                        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    }
                    // This pay scheme is handed to whatever app handles it through ACTION_VIEW and
                    // never loads in the WebView.
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.contains("https://wx.tenpay.com")) {
                        // Pay pages on this host are reloaded with a Referer header from the
                        // function object, and get the page to return to appended when one is
                        // known.
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", tmWebContainerFunction.getReferer());
                        String becomeActivePageUrl = tmWebContainerFunction.getBecomeActivePageUrl();
                        // 拼接重定向的url跳转地址
                        if (!TextUtils.isEmpty(becomeActivePageUrl)) {
                            url = url + "&redirect_url=" + URLEncoder.encode(becomeActivePageUrl, StandardCharsets.UTF_8.displayName());
                        }
                        webView.loadUrl(url, extraHeaders);
                        return true;
                    } else if (url.startsWith("weixin://") ||
                            url.startsWith("alipays://") ||
                            url.startsWith("mailto:") ||
                            url.startsWith("tel://") ||
                            url.startsWith("tel:") ||
                            url.startsWith("wvjbscheme://")
                    ) {
                        // These app, mail and phone schemes open outside the WebView; for example
                        // "tel:123" goes to the dialer.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (!url.startsWith("http")) {
                        return true;
                    }
                } catch (Exception e) {
                    // An exception here, for example ActivityNotFoundException when no app handles
                    // the scheme, also consumes the URL without loading it.
                    e.printStackTrace();
                    return true;
                }
                Log.e(TAG, "shouldOverrideUrlLoading = " + url);
                // http and https URLs are loaded by this WebView explicitly rather than by
                // returning false.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Ends the image blocking set in shouldOverrideUrlLoading.
                webView.getSettings().setBlockNetworkImage(false);
                // Inside the bottom-navigation host, a page with history shows the back button and
                // asks at once to hide the tabs. A root page hides the back button.
                if (context != null && isBottomNavigation) {
                    TablayoutEvent tablayoutEvent = new TablayoutEvent();
                    if (webView.canGoBack()) {
                        //显示返回按钮
                        if (rlWebContainerBack != null) {
                            rlWebContainerBack.setVisibility(View.VISIBLE);
                        }
                        tablayoutEvent.setHide(true);
                        EventBus.getDefault().post(tablayoutEvent);
                    } else {
                        //隐藏返回按钮
                        if (rlWebContainerBack != null) {
                            rlWebContainerBack.setVisibility(View.GONE);
                        }

                        // The show-tabs event for a root page is posted after a 300 ms delay on a
                        // Handler created on this thread.
                        final Handler handler = new Handler();
                        ((Activity) context).runOnUiThread(() -> handler.postDelayed(() -> {
                            tablayoutEvent.setHide(false);
                            EventBus.getDefault().post(tablayoutEvent);
                        }, 300));
                    }

                }
                // When a script URL was passed as jsurl, a script element pointing at it is built
                // and appended to the document body.
                if (!TextUtils.isEmpty(jsUrl)) {
                    final String js;
                    String s = "var newscript = document.createElement(\"script\");";
                    s += "newscript.src=\"" + jsUrl + "\";";
                    s += "newscript.\u03bfnl\u03bfad=function(){xxx();};";
                    s += "document.body.appendChild(newscript);";
                    js = s;
                    // The script is injected 500 ms after the page finishes; a failure from
                    // loadUrl is ignored and the log line still runs.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                wvWebContainer.loadUrl("javascript:" + js);
                            } catch (Exception e) {
                            }
                            TMLog.i(TAG, "onPageFinished: " + js);
                        }
                    }, 500);
                }


                // Only the stored Typeface value 2 injects the style, and the default is 0. The
                // injected font URL contains myfont.ttf, so the shouldInterceptRequest above
                // serves it from assets.
                SharedPreferences typefacePrefs = context.getSharedPreferences("Typeface", Context.MODE_PRIVATE);
                if (typefacePrefs != null) {
                    int typeface = typefacePrefs.getInt("Typeface", 0);
                    if (typeface == 2) {
                        webView.loadUrl("javascript:!function(){" +
                                "s=document.createElement('style');" +
                                "s.innerHTML=\"@font-face{font-family:TMFontInitial;src:url('****/fonts/myfont.ttf');}\n" +
                                "@font-face{font-family:TMFontBold;src:url('****/fonts/myfont.ttf');}\";" +
                                "document.getElementsByTagName('head')[0].appendChild(s);" +
                                "}()");
                    }
                }

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // The error is always cancelled, so a page with a certificate error stops loading
                // and is not shown.
                sslErrorHandler.cancel();
            }

        });
    }

    /**
     * 开始加载Url
     */
    protected void startLoadUrl() {
        ((Activity) context).runOnUiThread(() -> {
            // Posted to the UI thread, so subclasses can call startLoadUrl from any thread; it
            // loads whatever loadUrl holds at run time.
            TMLog.i(TAG, "" + System.currentTimeMillis());
            wvWebContainer.loadUrl(loadUrl);
        });
    }

    /**
     * 初始化自定义导航条
     */
    @SuppressLint("NewApi")
    protected void initTitleBar(View view) {
        // The status bar is made translucent, so the spacer sized below keeps the header from
        // sitting under it.
        StatusBarUtilA.translucentStatusBar(((Activity) context), true);

        int themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        LinearLayout llWebContainerHeader = view.findViewById(R.id.llWebContainerHeader);
        if (llWebContainerHeader != null) {
            // A saved title-bar bitmap takes priority over the theme color as the header
            // background.
            if (TMSharedPUtil.getTMTitleBarColor(context) != null) {
                llWebContainerHeader.setBackground(new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(context)));
            } else {
                llWebContainerHeader.setBackgroundColor(themeColor);
            }
        }

        try {
            // The spacer gets the status bar height in pixels. Any exception, such as a layout
            // without this view, is printed and the spacer left unsized.
            View statusBar = view.findViewById(R.id.base_status_ll_inject);
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            params.height = getStatusBarHeightOld();
            statusBar.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != tvNewJsTitle) {
            tvNewJsTitle.setTextColor(TMColorUtil.getInstance().getTitleBarTextColor());
            // Shows the resolved title or clears the text; a page can change it later through
            // setPageTitle.
            if (!TextUtils.isEmpty(title)) {
                tvNewJsTitle.setText(title);
            } else {
                tvNewJsTitle.setText("");
            }
        }

        if (null != rlWebContainerBack) {
            rlWebContainerBack.setOnClickListener(v -> onBackPress());
        }

        if (null != icWebContainer) {
            // Only the value 1 hides the bar here, while setTitleBar hides it for anything but 0.
            icWebContainer.setVisibility(1 == tmHideNavigation ? View.GONE : View.VISIBLE);
        }

        if (null != ivWebContainerBack) {
            ivWebContainerBack.setColorFilter(TMColorUtil.getInstance().getTitleBarTextColor());
        }

        if (tvWebContainerBack != null) {
            tvWebContainerBack.setTextColor(TMColorUtil.getInstance().getTitleBarTextColor());
        }
    }

    @Override
    public void onResume() {
        // Undoes the pauseTimers from onPause before resuming this WebView, then lets the function
        // object reload its saved page URL if it has one.
        super.onResume();
        if (null != wvWebContainer) {
            wvWebContainer.resumeTimers();
            wvWebContainer.onResume();
            if (null != tmWebContainerFunction) {
                tmWebContainerFunction.startLoadBecomeActivePageUrl(wvWebContainer);
            }
        }

        // 登录相关回调
        TMLoginManager.registerLoginChangeListener(this);
    }

    @Override
    public void onPause() {
        // Pauses the page first and then its JavaScript timers, the reverse of onResume.
        super.onPause();
        if (null != wvWebContainer) {
            wvWebContainer.onPause();
            wvWebContainer.pauseTimers();
        }
    }

    @Override
    public void startLoadingAnimated() {

    }

    @Override
    public void stopLoadingAnimated() {

    }

    @Override
    public boolean onBackPress() {
        // Returns true only when the WebView went back a page. Otherwise, including when the
        // WebView is gone, the host activity is finished and false is returned.
        if (wvWebContainer == null) {
            if (context != null) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
            return false;
        }
        // In the bottom-navigation host, the back button hides once this step reaches the first
        // page.
        if (wvWebContainer.canGoBack()) {
            wvWebContainer.goBack();
            if (isBottomNavigation) {
                //隐藏返回按钮
                if (!wvWebContainer.canGoBack()) {
                    if (rlWebContainerBack != null) {
                        rlWebContainerBack.setVisibility(View.GONE);
                    }
                }
            }
            return true;
        }
        if (context != null) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
        return false;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    /**
     * 登录的回调
     */
    @Override
    public void onLogin() {
        // Passes the stored user and whether this page asked for the login, then clears the flag
        // so a later login from elsewhere reports false.
        Log.e(TAG, "mOnLoginListener  onLogin");
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        tmWebContainerFunction.nativeLoginCallback(wvWebContainer, tmUser, isGotoLogin());
        if (isGotoLogin()) {
            setGotoLogin(false);
        }
    }

    @Override
    public void onLogout() {
        Log.e(TAG, "mOnLoginListener  onLogout");

        // Tells the page about the logout through the function object.
        tmWebContainerFunction.nativeLogoutCallback(wvWebContainer);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches the window to fullscreen and portrait switches back; together with
        // fullScreen this gives video playback the full screen.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled resource pick or crop is reported to the requesting WebView as code 201,
        // before the early return below.
        if (resultCode != Activity.RESULT_OK && (requestCode == REQ_CHOOSE_RESOURCE || requestCode == UCrop.REQUEST_CROP)) {
            tmWebContainerFunction.tmChooseResourceCallback(callbackWebView, 201, "取消选择", "");
        }
        // Other cancelled results stop here, but request code 100 and REQ_CHOOSE_FILE continue so
        // their pending WebView callback still receives null.
        if (resultCode != Activity.RESULT_OK && requestCode != 100 && requestCode != REQ_CHOOSE_FILE) {
            return;
        }
        // Code 100 comes from the system video and file pickers; the single-Uri callback is
        // checked before the array one.
        if (requestCode == 100) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else {
                Toast.makeText(getContext(), "发生错误", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQ_CHOOSE_FILE) {
            // 文件多选
            if (mUploadCallbackBelow != null) {
                // The single-Uri callback receives only the first pick. For example, three picked
                // images give it the first one, while the array callback below gets all three.
                List<Uri> selected = resultCode == Activity.RESULT_OK && data != null ? Matisse.obtainResult(data) : null;
                mUploadCallbackBelow.onReceiveValue(selected == null || selected.isEmpty() ? null : selected.get(0));
                mUploadCallbackBelow = null;
            }
            if (mUploadCallbackAboveL == null) {
                return;
            }
            // A cancel or an empty selection answers null, and the callback is then cleared.
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<Uri> selected = Matisse.obtainResult(data);
                if (selected == null || selected.isEmpty()) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(selected.toArray(new Uri[0]));
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        } else if (requestCode == REQ_CHOOSE_RESOURCE) {
            // 图片裁剪
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The pick list comes from Matisse. With crop ratios set, only the first pick is
                // cropped into a timestamped PNG in the cache directory; without them, each pick
                // is uploaded on its own.
                List<Uri> selected = Matisse.obtainResult(data);
                if (!aspectRatios.isEmpty()) {
                    Uri destinationUri = Uri.fromFile(new File(context.getCacheDir(), "CoverCropImage_" + System.currentTimeMillis() + ".png"));
                    AspectRatio[] aspectRatio = new AspectRatio[aspectRatios.size()];
                    aspectRatios.toArray(aspectRatio);
                    startCrop(selected.get(0), destinationUri, aspectRatio);
                } else {
                    for (Uri uri : selected) {
                        uploadFile(uri);
                    }
                }

            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // Crop results arrive here because startCrop launches the cropper from this fragment.
            handleCropResult(data);
        }
    }

    @Override
    public void onDestroyView() {
        // The video container belongs to the activity's content view, so it is detached here or it
        // would outlive the fragment.
        if (null != flVideoContainer && null != flVideoContainer.getParent()) {
            ((ViewGroup) flVideoContainer.getParent()).removeView(flVideoContainer);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // removeAllStickyEvents clears the sticky events of the whole default bus, not only those
        // this fragment used.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        if (null != wvWebContainer) {
            // Destroyed before super.onDestroy and nulled, so later calls such as onBackPress take
            // their null-WebView branch.
            wvWebContainer.destroy();
            wvWebContainer = null;
        }
        super.onDestroy();
        // Clears FLAG_SECURE from the host window when this fragment goes away.
        if (context != null) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Detaches this fragment from the shared interface, matching setListeners in onCreate.
        getWebInterface().removeListener();

        // 取消登录相关回调
        TMLoginManager.unregisterLoginChangeListener(this);
    }

    @Override
    public void onPostMessage(String msg) {
        // Non-empty messages from page JavaScript are run by the function object against this
        // WebView; empty ones are only logged.
        if (!TextUtils.isEmpty(msg)) {
            tmWebContainerFunction.execute(msg, wvWebContainer);
        } else {
            Log.e(TAG, "answerData is null ");
        }
    }

    @Override
    public void onWebPageLevelChanged(int level) {
        Log.i(TAG, "onWebPageLevelChanged level = " + level);
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TabLayoutChange) = " + (getActivity() instanceof TablayoutChange));
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TitleChange) = " + (getActivity() instanceof TitleChange));
        // Level 1 shows the host tab bar and any other level hides it, for hosts that implement
        // TablayoutChange.
        if (getActivity() instanceof TablayoutChange) {
            if (level == 1) {
                ((TablayoutChange) context).showTablayout();
            } else {
                ((TablayoutChange) context).hideTablayout();
            }
        }
    }


    protected AnalyticsWebInterface getWebInterface() {
        // Lazy creation lets onCreate and initWebView both call this and share one instance.
        if (null == webInterface) {
            webInterface = new AnalyticsWebInterface();
        }
        return webInterface;
    }

    /**
     * 全屏设置
     */
    @SuppressLint("SourceLockedOrientationActivity")
    protected void fullScreen() {
        // Toggles from the current orientation, so two calls (show, then hide custom view) return
        // to where it started.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    /**
     * 配置WebView参数
     */
    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    protected void initWebSettings() {
        if (wvWebContainer == null) {
            return;
        }
        // Settings are applied once per view; shouldOverrideUrlLoading later reapplies only cache
        // mode and image blocking.
        WebSettings settings = wvWebContainer.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        // A text zoom of 100 keeps page text at its designed size whatever the system font scale
        // is.
        settings.setTextZoom(100);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowContentAccess(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabasePath(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");

        // The application cache is capped at 33554432 bytes (32 MiB) and stored under the app's
        // files directory.
        settings.setAppCacheMaxSize(33554432L);
        settings.setAppCachePath(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
        settings.setAppCacheEnabled(true);

        settings.setAllowFileAccess(true);

        // The same cache choice as in shouldOverrideUrlLoading, so the first load and later
        // navigations behave alike.
        if (isEnableCache) {
            settings.setCacheMode(cacheMode);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //设置支持缩放
        settings.setSupportZoom(true);

        //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);

        //设置是否显示缩放按钮
        settings.setDisplayZoomControls(false);

        //排版适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Alpha 1 of 255 makes the background almost fully transparent, so whatever lies behind
        // the WebView shows through until content draws.
        wvWebContainer.setBackgroundColor(Color.argb(1, 0, 0, 0));

        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        // On API 21 and above, http content inside https pages is never loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许加载混合内容
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The user agent is set by SettingUtil from the host activity.
        SettingUtil.getInstance().setUserAgent(getActivity(), settings);

        wvWebContainer.requestFocus(View.FOCUS_DOWN);
    }

    protected void chooseBelow(int resultCode, Intent data) {
        // A result with an Intent delivers its data Uri; one without an Intent delivers imageUri.
        // A cancel delivers null, and the callback is then cleared.
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                // Got an image from either one of the specified sources
                Uri dataUri = data.getData();
                mUploadCallbackBelow.onReceiveValue(dataUri);
            } else {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }


    /**
     * 更新照片
     */
    private void updatePhotos() {
        // Broadcasts a media scan request for imageUri.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        getContext().sendBroadcast(intent);
    }

    protected void chooseAbove(int resultCode, Intent data) {
        // Same as chooseBelow but wrapped in an array, and a null data Uri in an Intent answers
        // null rather than an array with null in it.
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    public boolean isGotoLogin() {
        return gotoLogin;
    }

    @Override
    public void setGotoLogin(boolean gotoLogin) {
        // Called through WebContainerFunctionListener when a page starts a login; onLogin reads
        // and resets it.
        this.gotoLogin = gotoLogin;
    }

    public long getQrCodeTime() {
        return qrCodeTime;
    }

    @Override
    public void setQrCodeTime(long qrCodeTime) {
        // Set when a scan starts; QREvent compares incoming timestamps with this value.
        this.qrCodeTime = qrCodeTime;
    }

    /**
     * 调用相机
     */
    protected void takePhoto() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        // The choice dialog opens only when all three permissions are already granted.
        if (TMPermission.getInstance().hasPermission(context, permissions)) {
            showChooseFileBottomSheetDialog();
        } else {
            // Without the permissions, the request is shown and any pending callbacks are answered
            // with null at once, so the page must ask again after permission is granted.
            TMPermission.getInstance().request((Activity) context, true, permissions);
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            if (mUploadCallbackBelow != null) {
                mUploadCallbackBelow.onReceiveValue(null);
                mUploadCallbackBelow = null;
            }
        }
    }

    /**
     * 调用系统图库选择视频
     */
    protected void takeVideo() {
        // Result code 100 sends the picked video to chooseBelow or chooseAbove in
        // onActivityResult.
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openAlbumIntent.setType("video/*");
        startActivityForResult(Intent.createChooser(openAlbumIntent, "视频选择"), 100);
    }

    /**
     * 调用文件管理器
     */
    protected void takeShowFile() {
        // Accepts any MIME type; the result goes through the same code 100 path as takeVideo.
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openAlbumIntent.setType("*/*");
        startActivityForResult(Intent.createChooser(openAlbumIntent, "文件选择"), 100);
    }

    /**
     * 状态栏的高度
     */
    protected int getStatusBarHeight() {
        // Returns density-independent units, not pixels. For example, 72 px at density 3.0 gives
        // 24; a missing resource or any exception gives 20.
        int height = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = getResources().getDimensionPixelSize(resourceId);
                if (height > 0) {
                    height = (int) (height / getResources().getDisplayMetrics().density);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height == 0 ? 20 : height;
    }

    /**
     * 状态栏的高度
     */
    protected int getStatusBarHeightOld() {
        // Returns raw pixels, used for the title-bar spacer.
        int result = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fallback is 20 dp turned into pixels and rounded up; at density 2.75 it gives 55.
        return result == 0 ? (int) Math.ceil((20 * getResources().getDisplayMetrics().density)) : result;
    }

    /**
     * 扫一扫的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void QREvent(QREvent event) {
        Log.e(TAG, "QREvent  " + (event.getTimeStamp() == getQrCodeTime()));
        // Only the event carrying the stored request time is delivered, for example 12345 against
        // 12345. Resetting to 0 then drops any repeat of the same event.
        if (event.getTimeStamp() == getQrCodeTime()) {
            tmWebContainerFunction.nativeQRCallback(wvWebContainer, event.getResult());
            setQrCodeTime(0);
        }
    }

    /**
     * 创建分享按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createShareFunctionButton(CreateShareFunctionButtonEvent event) {
        //noinspection ConstantConditions
        if (null == rlWebContainerRight || null == flWebContainerShare) {
            return;
        }

        // Both slots are hidden and re-tinted first, so a repeated event ends with only the slot
        // chosen below visible.
        JsonObject jsonObject = event.getData();
        rlWebContainerRight.setVisibility(View.INVISIBLE);
        flWebContainerShare.setVisibility(View.INVISIBLE);
        if (null != tvWebContainerShare) {
            tvWebContainerShare.setSolid(Color.parseColor(TMSharedPUtil.getTMThemeColor(context)));
        }
        if (null != ivWebContainerRight) {
            ivWebContainerRight.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        }
        if (null != ivWebContainerShare) {
            ivWebContainerShare.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        }
        if (null != ivWebContainerRight) {
            ivWebContainerRight.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        }
        String shareImgUrl = jsonObject.get("shareButtonImage").getAsString();
        RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.icon_share).error(R.drawable.icon_share);
        // A showLocation other than 2 puts the image in the framed share slot; a missing
        // showLocation or 2 uses the plain right slot. For example, 1 gives the framed slot.
        if (jsonObject.has("showLocation") && jsonObject.get("showLocation").getAsInt() != 2) {
            flWebContainerShare.setVisibility(View.VISIBLE);
            //noinspection ConstantConditions
            Glide.with(context)
                    .load(shareImgUrl).addListener(requestListener)
                    .apply(imageOptions).into(ivWebContainerShare);
        } else {
            rlWebContainerRight.setVisibility(View.VISIBLE);
            //noinspection ConstantConditions
            Glide.with(context)
                    .load(shareImgUrl).addListener(requestListener)
                    .apply(imageOptions).into(ivWebContainerRight);
        }

        // Both slots get the same click handler holding this event's data, so whichever slot is
        // visible shares with it.
        rlWebContainerRight.setOnClickListener(v -> tmWebContainerFunction.goToShare(wvWebContainer, jsonObject));
        flWebContainerShare.setOnClickListener(v -> tmWebContainerFunction.goToShare(wvWebContainer, jsonObject));
    }

    /**
     * Shared by both share-image loads. Returning false in both callbacks lets Glide set the image
     * or the error drawable itself.
     */
    private final RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @SuppressLint({"ObsoleteSdkInt", "UseCompatLoadingForDrawables"})
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // After a remote image loads, the theme fill and tints are cleared and the share image
            // stretched to its frame, so the image shows in its own colors.
            if (null != tvWebContainerShare) {
                tvWebContainerShare.setSolid(Color.parseColor("#00000000"));
            }
            if (null != ivWebContainerRight) {
                ivWebContainerRight.clearColorFilter();
            }

            if (null != ivWebContainerShare) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                ivWebContainerShare.setLayoutParams(layoutParams);
                ivWebContainerShare.clearColorFilter();
            }

            // On failure the error drawable icon_share keeps the theme tint applied earlier.
            return false;
        }
    };

    /**
     * 选择图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tmChooseResource(ChooseResourceEvent event) {
        // Events meant for another container instance are dropped.
        if (!uniquenessUUID.equals(event.getUniquenessUUID())) {
            return;
        }

        JsonObject jsonObject = event.getData();
        callbackWebView = event.getWebView();
        if (null != jsonObject && context instanceof Activity) {
            // Missing keys use defaults: no crop, camera allowed, not camera-only, all media
            // types, and one file.
            int needCrop = jsonObject.has("needCrop") ? jsonObject.get("needCrop").getAsInt() : 0;                          // 是否需要裁切（0：不需要，1：需要）
            int needCapture = jsonObject.has("needCapture") ? jsonObject.get("needCapture").getAsInt() : 1;                // 是否可以使用相机（0：不可以，1：可以）
            int onlyCapture = jsonObject.has("onlyCapture") ? jsonObject.get("onlyCapture").getAsInt() : 2;                // 是否只能使用相机（1：是，2：否）
            int mimeType = jsonObject.has("mimeType") ? jsonObject.get("mimeType").getAsInt() : 0;                         // 文件类型（0：全部，1：图片，2：视频）
            int maxCount = jsonObject.has("maxCount") ? jsonObject.get("maxCount").getAsInt() : 1;                         // 最多可选择文件数
            String cropScaleStr = jsonObject.has("customCropScale") ? jsonObject.get("customCropScale").getAsString() : "";// 自定义裁剪比例

            // Clearing first means a request without cropping never reuses ratios from an earlier
            // request.
            aspectRatios.clear();
            if (needCrop == 1) {
                createAspectRatios(cropScaleStr, jsonObject);
            }

            Set mimeTypes;
            // 1 limits the picker to images, 2 to videos, and any other value allows all types.
            switch (mimeType) {
                case 1:
                    mimeTypes = MimeType.ofImage();
                    break;
                case 2:
                    mimeTypes = MimeType.ofVideo();
                    break;
                default:
                    mimeTypes = MimeType.ofAll();
                    break;
            }
            // The result comes back to onActivityResult as REQ_CHOOSE_RESOURCE and goes to
            // cropping or upload.
            Matisse.from(this)
                    .choose(mimeTypes)
                    .capture(needCapture == 1)
                    .onlyCapture(onlyCapture == 1)
                    .maxSelectable(maxCount)
                    .captureStrategy(new CaptureStrategy(true, context.getPackageName() + ".provider"))
                    .forResult(REQ_CHOOSE_RESOURCE, TMMatisseActivity.class);
        }
    }

    /**
     * 构建裁剪比例
     */
    private void createAspectRatios(String cropScaleStr, JsonObject jsonObject) {
        // customCropScale takes priority over cropScale. For example, "4:5" becomes one ratio
        // named "4:5" with 4 and 5.
        if (!TextUtils.isEmpty(cropScaleStr)) {
            // 自定义
            String[] split = cropScaleStr.split(":");
            // Java's split drops trailing empty parts, so "4:" gives one part and ":5" gives an
            // empty first part; both fall back to the original ratio. A non-numeric part makes
            // Integer.parseInt throw.
            if (split.length < 2 || TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1])) {
                aspectRatios.add(new AspectRatio("原始", 0, 0));
            } else {
                AspectRatio ratio = new AspectRatio(cropScaleStr, Integer.parseInt(split[0]), Integer.parseInt(split[1]));
                aspectRatios.add(ratio);
            }
        } else {
            //0：原始，1：2：3，2：3：4，3：16：9，4：1：1，5：3：2，6：4：3，7：9：16，-1：全部
            if (jsonObject.has("cropScale")) {
                JsonArray cropScale = jsonObject.getAsJsonArray("cropScale");
                // Codes are added in array order and duplicates are kept. For example, [3,4] gives
                // 16:9 then 1:1, and codes outside -1..7 add nothing.
                for (int i = 0; i < cropScale.size(); i++) {
                    int scale = cropScale.get(i).getAsInt();
                    if (scale == 0) {
                        aspectRatios.add(new AspectRatio("原始", 0, 0));
                    } else if (scale == 1) {
                        aspectRatios.add(new AspectRatio("2:3", 2, 3));
                    } else if (scale == 2) {
                        aspectRatios.add(new AspectRatio("3:4", 3, 4));
                    } else if (scale == 3) {
                        aspectRatios.add(new AspectRatio("16:9", 16, 9));
                    } else if (scale == 4) {
                        aspectRatios.add(new AspectRatio("1:1", 1, 1));
                    } else if (scale == 5) {
                        aspectRatios.add(new AspectRatio("3:2", 3, 2));
                    } else if (scale == 6) {
                        aspectRatios.add(new AspectRatio("4:3", 4, 3));
                    } else if (scale == 7) {
                        aspectRatios.add(new AspectRatio("9:16", 9, 16));
                    } else if (scale == -1) {
                        // -1 appends all eight ratios in the same order as codes 0 through 7.
                        aspectRatios.add(new AspectRatio("原始", 0, 0));
                        aspectRatios.add(new AspectRatio("2:3", 2, 3));
                        aspectRatios.add(new AspectRatio("3:4", 3, 4));
                        aspectRatios.add(new AspectRatio("16:9", 16, 9));
                        aspectRatios.add(new AspectRatio("1:1", 1, 1));
                        aspectRatios.add(new AspectRatio("3:2", 3, 2));
                        aspectRatios.add(new AspectRatio("4:3", 4, 3));
                        aspectRatios.add(new AspectRatio("9:16", 9, 16));
                    }

                }
            }
        }
        // An empty list here (for example cropScale missing or only unknown codes) becomes the
        // single original ratio, so cropping always has at least one choice.
        if (aspectRatios.isEmpty()) {
            aspectRatios.add(new AspectRatio("原始", 0, 0));
        }
    }

    /**
     * 图片裁剪
     */
    private void startCrop(Uri sourceUri, Uri destinationUri, AspectRatio... aspectRatio) {
        // The cropper outputs a full-quality PNG of at most 8000 by 8000 with a dashed frame and
        // no bottom controls.
        TMUCrop uCrop = TMUCrop.of(sourceUri, destinationUri);
        UCrop.Options options = new UCrop.Options();
        options.setShowCropFrame(true);
        options.setShowCropGrid(false);
        options.setCompressionQuality(100);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCropFrameStrokeDash(true);
        options.setHideBottomControls(true);
        // Index 0 selects the first ratio of the list as the starting one.
        options.setAspectRatioOptions(0, aspectRatio);
        options.withMaxResultSize(8000, 8000);
        uCrop.withOptions(options);
        uCrop.start(context, this);
    }

    private void handleCropResult(@NonNull Intent result) {
        // The cropped output Uri goes straight to the same upload path as uncropped picks.
        uploadFile(UCrop.getOutput(result));
    }

    private void uploadFile(Uri uri) {
        // 通过uri获取文件路径
        String path = UriUtil.getRealFilePath(context, uri);
        // If the path has no existing file, the method returns without showing the loading dialog
        // or sending any result to the page.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // The loading dialog opens here and is closed by the success or the failure callback.
        showLoadingDialog();
        String filename = file.getName();
        new TMUploadUnify().upload(context, path, filename, new TMUploadUnify.OnListener() {
            @Override
            public void onProgress(Long current, Long total) {

            }

            @Override
            public void onSuccess(String result) {
                hideLoadingDialog();
                // Success sends code 200 with the server's result string to the requesting
                // WebView; several picks produce one callback each.
                tmWebContainerFunction.tmChooseResourceCallback(callbackWebView, 200, "成功", result);
            }

            @Override
            public void onFailure(Exception error) {
                hideLoadingDialog();
                // Failure sends code 201 with the exception's message and an empty result.
                tmWebContainerFunction.tmChooseResourceCallback(callbackWebView, 201, error.getMessage(), "");
            }
        });
    }

    /**
     * 系统默认导航栏新增自定义标题设置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPageTitle(SetPageTitleEvent event) {
        if (tvNewJsTitle == null) {
            return;
        }
        JsonObject jsonObject = event.getData();
        // An empty pageTitle restores the title resolved at start-up, both on screen and in the
        // function object.
        String pageTitle = jsonObject.get("pageTitle").getAsString();
        if (TextUtils.isEmpty(pageTitle)) {
            tvNewJsTitle.setText(title);
            tmWebContainerFunction.setTitle(title);
        } else {
            tvNewJsTitle.setText(pageTitle);
            tmWebContainerFunction.setTitle(pageTitle);
        }
    }

    /**
     * 设置自定义导航条显示或隐藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTitleBar(SetTitleBarEvent event) {
        if (icWebContainer == null) {
            return;
        }
        JsonObject jsonObject = event.getData();
        // 0 shows the bar and any other value hides it; for example 2 hides it here even though
        // initTitleBar would show it.
        int visibility = jsonObject.get("tmHideNavgation").getAsInt();
        icWebContainer.setVisibility(0 == visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示选择文件弹框
     */
    @SuppressLint("InflateParams")
    protected void showChooseFileBottomSheetDialog() {
        // Uses a layout with four buttons; three of them open Matisse through chooseFile.
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_file_bottom_sheet_dialog, null);
        Button btnTakePhoto = view.findViewById(R.id.btn_take_photo);
        Button btnPicture = view.findViewById(R.id.btn_picture);
        Button btnVideo = view.findViewById(R.id.btn_video);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        // Reset on every show, so a leftover false from an earlier dialog cannot stop
        // cancellation.
        isCancelChooseFile = true;

        // Dismissal by back, outside touch or Cancel answers pending callbacks with null; button
        // picks leave them pending for onActivityResult.
        dialog.setOnDismissListener(dialog1 -> {
            // 如果取消
            if (mUploadCallbackAboveL != null && isCancelChooseFile) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            if (mUploadCallbackBelow != null && isCancelChooseFile) {
                mUploadCallbackBelow.onReceiveValue(null);
                mUploadCallbackBelow = null;
            }
        });

        btnTakePhoto.setOnClickListener(v -> {
            // The flag is cleared before dismiss so the dismiss listener leaves the callbacks
            // pending.
            isCancelChooseFile = false;
            dialog.dismiss();
            chooseFile(1);
        });

        btnPicture.setOnClickListener(v -> {
            isCancelChooseFile = false;
            dialog.dismiss();
            chooseFile(2);
        });

        btnVideo.setOnClickListener(v -> {
            isCancelChooseFile = false;
            dialog.dismiss();
            chooseFile(3);
        });

        btnCancel.setOnClickListener(v -> {
            // Keeping the flag true makes the dismiss listener answer null.
            isCancelChooseFile = true;
            dialog.dismiss();
        });

        dialog.setContentView(view);
        dialog.show();
    }

    private void chooseFile(int click) {
        Set mimeType;
        int maxSelectable;
        boolean onlyCapture = false;
        // 1 opens camera-only capture for one item, 2 allows up to nine images, and 3 one video;
        // any other value allows one item of any type. The result arrives as REQ_CHOOSE_FILE.
        if (click == 1) {
            // 拍照
            mimeType = MimeType.ofAll();
            maxSelectable = 1;
            onlyCapture = true;
        } else if (click == 2) {
            // 图片
            mimeType = MimeType.ofImage();
            maxSelectable = 9;
        } else if (click == 3) {
            // 视频
            mimeType = MimeType.ofVideo();
            maxSelectable = 1;
        } else {
            mimeType = MimeType.ofAll();
            maxSelectable = 1;
        }
        //noinspection ConstantConditions
        Matisse.from(this)
                /*
                 * 选择资源的类型
                 * MimeType.ofAll(), MimeType.ofImage(), MimeType.ofVideo(), MimeType.ofAudio()
                 */
                .choose(mimeType)
                /*
                 * 选中时是否显示序号
                 */
                .countable(true)
                /*
                 * 可选择的最多数量
                 */
                .maxSelectable(maxSelectable)

                .showSingleMediaType(true)
                /*
                 * 在相册中是否显示相机
                 */
                .capture(true)
                .onlyCapture(onlyCapture)
                /*
                 * 拍照和录像所保存的地址
                 */
                .captureStrategy(new CaptureStrategy(true, context.getPackageName() + ".provider"))
                /*
                 * 缩略图的缩放比例
                 */
                .thumbnailScale(0.85f)
                /*
                 * 图片浏览工具, 可定制自己的图片加载
                 */
                .imageEngine(new Glide4Engine())
                /*
                 * 打开Matisse界面，结果在onActivityResult()中回调
                 */
                .forResult(REQ_CHOOSE_FILE);
    }
}
