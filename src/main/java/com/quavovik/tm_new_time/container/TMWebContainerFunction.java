/*
 * Bridges a web page's JavaScript to native Android features. The page sends a JSON string with an
 * "fcName" and optional "data". execute parses it, switches to the UI thread and dispatches on the
 * name. Each handler replies, if at all, by loading "javascript:<callback>('<json>')" into the
 * WebView. Some replies come at once, some come from SDK, thread or dialog callbacks later, and
 * some handlers only ask for a permission and return, so the page must call again after the user
 * grants it. The object keeps per-container state across calls: the last WebView seen, the page's
 * login-notice function name, and a one-shot URL to load when the app returns to the foreground.
 * Many paths cast mContext to Activity, so the context must be an Activity.
 */
package com.quavovik.tm_new_time.container;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.ShortMessage;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;

import com.alipay.sdk.app.OpenAuthTask;
import com.amap.api.location.AMapLocation;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMLocationInfo;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMLocationUtils;
import com.pelnelix.ventures.bean.utils.TMPayUtil;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.event.TMOperateEvent;
import com.pelnelix.ventures.h5.audio.recorder.TMAudioRecorder;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.Glide4Engine;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMDensity;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.encrypt.Encrypt;
import com.pelnelix.ventures.widget.toast.TMToast;
import com.quavovik.permissionlib.TMPermission;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.bean.TextAttributedBean;
import com.quavovik.tm_new_time.event.ChooseResourceEvent;
import com.quavovik.tm_new_time.event.CreateShareFunctionButtonEvent;
import com.quavovik.tm_new_time.event.SetPageTitleEvent;
import com.quavovik.tm_new_time.event.SetTitleBarEvent;
import com.quavovik.tm_new_time.inf.GetServiceAuthCodeCallback;
import com.quavovik.tm_new_time.inf.WebContainerFunctionListener;
import com.quavovik.tm_new_time.ui.QRScanActivity;
import com.quavovik.tm_new_time.util.EncryptUtil;
import com.quavovik.tm_new_time.util.NumberUtil;
import com.quavovik.tm_new_time.util.ThirdNavigationUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as a login listener: onLogin pushes the stored user to the last WebView that sent a
 * message, and onLogout only logs.
 */
public class TMWebContainerFunction implements TMLoginManager.OnLoginListener {
    static final String TAG = "TMWebContainerFunction";

    /**
     * Held for the object's whole life and cast to Activity by execute, exitApp, homeBackClicked,
     * the location reply and other handlers, so passing a non-Activity context makes those paths
     * throw ClassCastException.
     */
    protected final Context mContext;
    /**
     * Set only inside execute's UI-thread runnable, so it stays null until the page has sent its
     * first message; onLogin and goToShare read it instead of a passed-in view.
     */
    private WebView mWebView;
    private String mTitle;
    private String mReferer;
    private WebContainerFunctionListener mWebContainerFunctionListener;
    /**
     * Name of a page-side JavaScript function registered through the "setNoticeFunName" message.
     * It stays empty until then, and while empty or when mBottomNav is false, nativeLoginCallback
     * and nativeLogoutCallback send no notice to it.
     */
    private String setNoticeFunName = "";
    /**
     * Fixed at construction; gates the login and logout notices so that only containers built with
     * bottomNav true call setNoticeFunName's function.
     */
    private final boolean mBottomNav;
    /**
     * URL set by tmBecomeActiveShowPage and consumed once by startLoadBecomeActivePageUrl, which
     * clears it to "" after loading so the same page is not reloaded on every return.
     */
    private String mBecomeActivePageUrl;
    /**
     * Only the four-argument constructor sets this; it is copied onto each ChooseResourceEvent and
     * is null for objects built with the other constructors.
     */
    private String mUniquenessUUID;

    /**
     * Leaves mUniquenessUUID null; listener may be null because every listener call in this class
     * checks for null first.
     */
    public TMWebContainerFunction(Context context, WebContainerFunctionListener listener, boolean bottomNav) {
        this.mContext = context;
        this.mWebContainerFunctionListener = listener;
        this.mBottomNav = bottomNav;
    }

    /**
     * Same as the three-argument constructor plus an identifier that tmChooseResource attaches to
     * the events it posts.
     */
    public TMWebContainerFunction(Context context, WebContainerFunctionListener listener, boolean bottomNav, String uuid) {
        this.mContext = context;
        this.mWebContainerFunctionListener = listener;
        this.mBottomNav = bottomNav;
        this.mUniquenessUUID = uuid;
    }

    /**
     * Builds an instance without a listener, so loading animation, page-level changes, the QR
     * timestamp and the go-to-login flag are silently skipped.
     */
    public TMWebContainerFunction(Context context, boolean bottomNav) {
        this.mContext = context;
        this.mBottomNav = bottomNav;
    }

    /**
     * 发现js代码执行对原生的方法调用
     * 在此方法接收的方法并不一定是在主线程请求回来的，可能
     * 是webview其他线程或是js线程
     *
     * @param params 参数集合
     */
    public void execute(final String params, WebView view) {
        TMLog.i(TAG, params);
        // Gson throws on text that is not a JSON object, and if "fcName" is absent get returns
        // null and getAsString throws, so malformed messages fail here before any dispatch or
        // callback.
        final JsonObject jsonObject = GsonUtil.gson.fromJson(params, JsonObject.class);
        String fcName = jsonObject.get("fcName").getAsString();
        // An empty name is ignored without a reply; the comparison and all handlers below run
        // later on the UI thread, not on the calling thread.
        if (!TextUtils.isEmpty(fcName)) {
            ((Activity) mContext).runOnUiThread(() -> {
                // Recording the view here lets later asynchronous callbacks such as onLogin reach
                // the page that spoke last; it is assigned on every message, so with several
                // WebViews only the newest one is remembered.
                mWebView = view;

                // rJson is null when "data" is missing or is a string, array or number; handlers
                // that need it either check for null here or return early themselves.
                JsonObject rJson = null;
                if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                    rJson = jsonObject.get("data").getAsJsonObject();
                }

                switch (fcName) {
                    case "getTMUserInfo":
                        getTMUserCallback(view);
                        break;
                    case "getTMToken":
                        getTMTokenCallback(view);
                        break;
                    case "goToLogin":
                        goToLogin(view);
                        break;
                    case "getTMLocationInfo":
                        getTMLocationInfoWrapper(view);
                        break;
                    case "checkTMLogin":
                        checkTMLogin(view);
                        break;
                    case "goToQRcode":
                        goToQRCode(view);
                        break;
                    case "homeBackClicked":
                        homeBackClicked(view);
                        break;
                    case "goToShare":
                        // mWebView was set to view a few lines above, so this passes the same
                        // WebView as the other cases.
                        goToShare(mWebView, rJson);
                        break;
                    case "goToNativeComponents":
                        goToNativeComponents(view, rJson);
                        break;
                    case "gotoWXMiniProgram":
                        gotoWXMiniProgram(view, rJson);
                        break;
                    case "setNoticeFunName":
                        // Unlike the other cases this reads "data" as a plain string, not through
                        // rJson; an object here makes getAsString throw on the UI thread, and an
                        // empty string leaves any earlier name in place.
                        String funName = jsonObject.get("data").getAsString();
                        if (!TextUtils.isEmpty(funName))
                            setNoticeFunName = funName;
                        break;
                    case "getHeadInfo":
                        getHeadInfo(view);
                        break;
                    case "startLoadingAnimated":
                        startLoadingAnimated();
                        break;
                    case "stopLoadingAnimated":
                        stopLoadingAnimated();
                        break;
                    case "exitApp":
                        exitApp();
                        break;
                    case "getHomePageLevel":
                        getHomePageLevelCallback(view);
                        break;
                    case "changePageLevel":
                        changePageLevel(rJson);
                        break;
                    case "goToPage":
                        goToPage(rJson);
                        break;
                    case "uploadFile":
                        doUploadFile(view, rJson);
                        break;
                    case "startRecordAudio":
                        // Receives the whole message rather than rJson, because startRecordAudio
                        // looks up "data" itself.
                        startRecordAudio(view, jsonObject);
                        break;
                    case "stopRecordAudio":
                        stopRecordAudio();
                        break;
                    case "encryptionData":
                        encryptionData(view, rJson);
                        break;
                    case "decryptData":
                        decryptData(view, rJson);
                        break;
                    case "openBrowser":
                        openBrowser(view, rJson);
                        break;
                    case "createShareFunctionButton":
                        if (rJson != null) {
                            // Title-bar and share-button changes are not applied here; the JSON is
                            // posted on the default EventBus for whichever screen subscribes to
                            // these event types.
                            EventBus.getDefault().post(new CreateShareFunctionButtonEvent(rJson));
                        }
                        break;
                    case "setPageTitle":
                        if (rJson != null) {
                            EventBus.getDefault().post(new SetPageTitleEvent(rJson));
                        }
                        break;
                    case "setTitleBar":
                        if (rJson != null) {
                            EventBus.getDefault().post(new SetTitleBarEvent(rJson));
                        }
                        break;
                    case "showBottomToast":
                        if (rJson != null) {
                            showBottomToast(view, rJson);
                        }
                        break;
                    case "tmNewsUserBehaviorStatistics":
                        if (rJson != null) {
                            tmNewsUserBehaviorStatistics(rJson);
                        }
                        break;
                    case "completeOperationalTasks":
                        if (rJson != null) {
                            completeOperationalTasks(rJson);
                        }
                        break;
                    case "tmJumpNavigationAPP":
                        if (rJson != null) {
                            tmJumpNavigationAPP(view, rJson);
                        }
                        break;

                    case "tmScreenSecure":
                        if (rJson != null) {
                            tmScreenSecure(view, rJson);
                        }
                        break;

                    case "tmBecomeActiveShowPage":
                        if (rJson != null) {
                            tmBecomeActiveShowPage(rJson);
                        }
                        break;

                    case "tmNativePay":
                        if (rJson != null) {
                            tmNativePay(view, rJson);
                        }
                        break;

                    case "tmSupportPayPlatformTypes":
                        tmSupportPayPlatformTypes(view);
                        break;

                    case "tmChooseResource":
                        tmChooseResource(view, rJson);
                        break;

                    case "getServiceAuthCode":
                        if (rJson != null) {
                            getServiceAuthCode(view, rJson);
                        }
                        break;
                    default:
                        // Unknown names fall through to extendMethod, which does nothing in this
                        // class, so a subclass can add new names by overriding it without touching
                        // this switch.
                        extendMethod(view, fcName, rJson);
                        break;
                }
            });
        }

    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 获取当前页面标题
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 设置当前页面标题
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * 方法实现
     */

    /**
     * 定位信息
     */
    private void getTMLocationInfoWrapper(WebView view) {
        // Only the coarse-location check decides the branch. When it fails a permission request is
        // started and the method returns without calling getTMLocationInfo or replying, so the
        // page must ask again after the grant.
        if (!TMPermission.getInstance().hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            AndPermission.with(mContext)
                    .requestCode(TMConstant.REQ_CODE_GET_PERMISSION)
                    .permission(Permission.LOCATION, new String[]{"android.permission.WRITE_SECURE_SETTINGS", "android.permission.WRITE_SETTINGS"})
                    .start();
        } else {
            getTMLocationInfo(view);
        }
    }

    /**
     * 打开浏览器
     */
    private void openBrowser(WebView webView, JsonObject rJson) {
        if (rJson == null) {
            return;
        }

        // Reply codes: 200 after an activity was started, 201 when "targetType" is missing, 202
        // when "url" is missing. A targetType other than 1 or 2 adds nothing, so the page receives
        // "{}".
        JsonObject json = new JsonObject();
        if (rJson.has("url")) {
            if (rJson.has("targetType")) {
                if (rJson.get("targetType").getAsInt() == 1) {
                    // targetType 1 hands the URL to any app that accepts ACTION_VIEW for it,
                    // typically an external browser; startActivity throws if nothing can handle
                    // it.
                    Uri uri = Uri.parse(rJson.get("url").getAsString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    json.addProperty("code", 200);
                    json.addProperty("msg", "跳转成功");
                }
                if (rJson.get("targetType").getAsInt() == 2) {
                    String url = rJson.get("url").getAsString();
                    // targetType 2 opens the URL in this app's own web container through an
                    // implicit action built from the package name; for package "a.b" the action is
                    // "a.b.web.container".
                    String containerAction = mContext.getPackageName() + ".web.container";
                    Intent intent = new Intent(containerAction);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        bundle.putString("url", TMServerConfig.BASE_URL + url);
                    } else {
                        bundle.putString("url", url);
                    }
                    if (rJson.has("param")) {
                        bundle.putString("param", rJson.get("param").getAsString());
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    json.addProperty("code", 200);
                    json.addProperty("msg", "跳转成功");
                }
            } else {
                json.addProperty("code", 201);
                json.addProperty("msg", "跳转类型为空");
            }
        } else {
            json.addProperty("code", 202);
            json.addProperty("msg", "url为空");
        }

        // Sent for every branch, including the missing-key cases, so the page always gets exactly
        // one openBrowserCallback per call with a non-null data object.
        webView.loadUrl("javascript:openBrowserCallback('" + GsonUtil.gson.toJson(json) + "')");
    }

    /**
     * 上传文件
     */
    private void doUploadFile(final WebView webView, JsonObject rJson) {
        if (rJson != null) {
            // Each of the three outcomes answers uploadFileCallback once, with code 200 on
            // success, 201 on error and -999 on cancel.
            TMActivity.Upload upload = new TMActivity.Upload() {

                @Override
                public void onError(String msg) {
                    TMLog.i(TAG, "uploadFile = " + msg);
                    JsonObject json = new JsonObject();
                    json.addProperty("code", 201);
                    json.addProperty("message", "上传失败");
                    webView.loadUrl("javascript:uploadFileCallback('" + GsonUtil.gson.toJson(json) + "')");
                }

                @Override
                public void onSuccess(String msg) {
                    // The uploader's JSON is kept and code and message are written over it, so a
                    // server field named "code" is replaced by 200 before the page sees it.
                    JsonObject json = GsonUtil.gson.fromJson(msg, JsonObject.class);
                    json.addProperty("code", 200);
                    json.addProperty("message", "上传成功");
                    TMLog.i(TAG, "uploadFile = " + GsonUtil.gson.toJson(json));
                    webView.loadUrl("javascript:uploadFileCallback('" + jsArg(GsonUtil.gson.toJson(json)) + "')");
                }

                @Override
                public void onCancel() {
                    TMLog.i(TAG, "uploadFile = onCancel");
                    JsonObject json = new JsonObject();
                    json.addProperty("code", -999);
                    json.addProperty("message", "取消上传");
                    webView.loadUrl("javascript:uploadFileCallback('" + GsonUtil.gson.toJson(json) + "')");
                }
            };

            // Both storage and camera must be granted because the picker can also take a photo.
            // Otherwise the request is started and the Upload object is never registered, so no
            // uploadFileCallback follows this call.
            if (AndPermission.hasPermission(mContext, Permission.STORAGE) && AndPermission.hasPermission(mContext, Permission.CAMERA)) {
                uploadFile(rJson, upload);
            } else {
                AndPermission.with(mContext)
                        .requestCode(TMConstant.REQ_CODE_GET_PERMISSION)
                        .permission(Permission.STORAGE, Permission.CAMERA)
                        .start();
            }
        }
    }

    /**
     * 解密数据
     */
    private void decryptData(WebView webView, JsonObject rJson) {
        if (rJson == null) {
            return;
        }
        try {
            // Expects "header" as a JSON string holding tmtimestamp and tmrandomnum, the same keys
            // encryptionData returns, so the page can send an encrypted reply's data and header
            // back unchanged to decrypt it.
            String data = rJson.get("data").getAsString();
            String header = rJson.get("header").getAsString();
            JsonObject httpHeader = GsonUtil.gson.fromJson(header, JsonObject.class);
            String timeStamp = httpHeader.get("tmtimestamp").getAsString();
            String randomNum = httpHeader.get("tmrandomnum").getAsString();
            // Any missing key, malformed header or failure inside Encrypt.decrypt lands in the
            // catch below and becomes code 999 with no data.
            String decrypt = Encrypt.decrypt(data, timeStamp, randomNum);
            JsonObject result = new JsonObject();
            result.addProperty("code", 200);
            result.addProperty("msg", "解密成功");
            result.addProperty("data", decrypt);
            webView.loadUrl("javascript:decryptDataCallback('" + jsArg(GsonUtil.gson.toJson(result)) + "')");
        } catch (Exception e) {
            JsonObject result = new JsonObject();
            result.addProperty("code", 999);
            result.addProperty("msg", "解密失败");
            webView.loadUrl("javascript:decryptDataCallback('" + GsonUtil.gson.toJson(result) + "')");
        }
    }

    /**
     * 加密数据
     */
    private void encryptionData(WebView webView, JsonObject rJson) {
        if (rJson == null) {
            return;
        }
        // Read before the try block, so a missing "data" key throws here instead of producing the
        // 999 reply.
        String data = rJson.get("data").getAsString();
        try {
            // tmencrypt is always "1". A fresh timestamp and a 16-character random string are made
            // for each call, so two calls with the same data give different ciphertext and
            // different headers.
            String encrypt = String.valueOf(1);
            String timeStamp = EncryptUtil.getTimeStamp();
            String randomNum = Encrypt.getRandomString(16);
            // The key is built in four steps: MD5 of the timestamp, the random string appended,
            // Base64 of that, the random string appended again, and MD5 of the whole. For
            // timestamp t and random r this is MD5(Base64(MD5(t) + r) + r).
            String encryptKey = Encrypt.MD5(Encrypt.encryptBASE64(Encrypt.MD5(timeStamp) + randomNum) + randomNum);
            Map<String, String> httpHeader = new HashMap<>();
            httpHeader.put("tmencrypt", encrypt);
            httpHeader.put("tmtimestamp", timeStamp);
            httpHeader.put("tmrandomnum", randomNum);
            httpHeader.put("tmencryptkey", encryptKey);

            Map<String, Object> encryptData = new HashMap<>();
            encryptData.put("code", 200);
            encryptData.put("msg", "加密成功");
            // The same timestamp and random string go into the header and into Encrypt.encrypt,
            // which is what lets decryptData recover the text from that header.
            encryptData.put("data", Encrypt.encrypt(data, timeStamp, randomNum));
            encryptData.put("header", httpHeader);

            webView.loadUrl("javascript:encryptionDataCallback('" + jsArg(GsonUtil.gson.toJson(encryptData)) + "')");
        } catch (Exception e) {
            JsonObject encryptData = new JsonObject();
            encryptData.addProperty("code", 999);
            encryptData.addProperty("msg", "加密失败");
            webView.loadUrl("javascript:encryptionDataCallback('" + GsonUtil.gson.toJson(encryptData) + "')");
        }
    }

    private void goToPage(JsonObject jsonObject) {

    }

    /**
     * Request codes handed to Matisse.forResult; the chosen files come back through the hosting
     * Activity's onActivityResult with these codes.
     */
    private static final int PICK_IMG = 12131;
    private static final int PICK_VIDEO = 12132;

    /**
     * 上传文件
     */
    private void uploadFile(JsonObject jsonObject, TMActivity.Upload upload) {
        //0、图片  1、视频
        int type = 0;
        // type 0 selects images and 1 selects videos. Any other value opens nothing, although the
        // Upload has already been registered with the activity below.
        if (jsonObject.has("type")) {
            type = jsonObject.get("type").getAsInt();
        }
        //上传文件最大数量
        int maxCount = 1;
        // Passed straight to maxSelectable, so the page controls how many items can be picked;
        // without the key only one item can be chosen.
        if (jsonObject.has("maxCount")) {
            maxCount = jsonObject.get("maxCount").getAsInt();
        }
        // Registering the callbacks before the picker opens lets the activity deliver the result
        // to them later. When the context is not a TMActivity the picker still opens, but no
        // uploadFileCallback will follow.
        if (mContext instanceof TMActivity) {
            ((TMActivity) mContext).setUpload(upload);
        }
        if (type == 0) {
            // Image mode also offers the camera, saving captures through the FileProvider
            // authority "<package>.provider", which must match a provider declared in the
            // manifest.
            Matisse.from(((Activity) mContext))
                    .choose(MimeType.ofImage())
                    .countable(true)//true:选中后显示数字;false:选中后显示对号
                    .maxSelectable(maxCount)
                    .showSingleMediaType(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, mContext.getPackageName() + ".provider"))
                    .thumbnailScale(0.85f)//缩放比例[0,1]
                    .imageEngine(new Glide4Engine())//加载引擎
                    .forResult(PICK_IMG);//返回标识
        } else if (type == 1) {
            // Video mode has no capture option, so only existing videos can be chosen.
            Matisse.from(((Activity) mContext))
                    .choose(MimeType.ofVideo())
                    .countable(true)//true:选中后显示数字;false:选中后显示对号
                    .maxSelectable(maxCount)
                    .showSingleMediaType(true)
                    .thumbnailScale(0.85f)//缩放比例[0,1]
                    .imageEngine(new Glide4Engine())//加载引擎
                    .forResult(PICK_VIDEO);//返回标识
        }
    }

    /**
     * 跳转第三方APP小程序
     */

    private void gotoWXMiniProgram(WebView webView, JsonObject jsonObject) {
        // Without a username nothing is launched and no callback is sent; "type" is sent as a
        // string and parsed, so a non-numeric value throws NumberFormatException.
        if (jsonObject == null) {
            return;
        }
        String username = "";
        String path = "";
        int type = 0;
        if (jsonObject.has("username")) {
            username = jsonObject.get("username").getAsString();
        }
        if (jsonObject.has("path")) {
            path = jsonObject.get("path").getAsString();
        }
        if (jsonObject.has("type")) {
            type = Integer.parseInt(jsonObject.get("type").getAsString());
        }
        if (!TextUtils.isEmpty(username)) {
            // Only completion and error answer gotoWXMiniProgramCallback; onCancel is empty, so a
            // cancelled launch leaves the page without a reply.
            TMShareUtil.getInstance(mContext).goWXApp(username, path, type, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    JsonObject json = new JsonObject();
                    json.addProperty("code", 200);
                    webView.loadUrl("javascript:gotoWXMiniProgramCallback('" + GsonUtil.gson.toJson(json) + "')");
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    JsonObject json = new JsonObject();
                    // The error code is added as the string "404", while success uses the number
                    // 200, so the page sees different JSON types for the two cases.
                    json.addProperty("code", "404");
                    if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                        json.addProperty("message", throwable.getMessage());
                    } else {
                        json.addProperty("message", "位置错误");
                    }
                    webView.loadUrl("javascript:gotoWXMiniProgramCallback('" + GsonUtil.gson.toJson(json) + "')");
                }

                @Override
                public void onCancel(Platform platform, int action) {
                }
            });
        }
    }

    /**
     * 页面等级（主页级别）
     */
    private void changePageLevel(JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // The level is read as a string and parsed, so both "level": 2 and "level": "2" give 2,
        // while a non-numeric value throws.
        int level = Integer.parseInt(jsonObject.get("level").getAsString());
        if (mWebContainerFunctionListener != null) {
            mWebContainerFunctionListener.onWebPageLevelChanged(level);
        }
    }


    /**
     * 获取用户信息，如果未登录，回调字符串为""。
     */
    public void getTMUserCallback(WebView webView) {
        TMLog.i(TAG, "getTMUserInfoCallback");
        // A user counts as logged in only when member_id is non-zero and the token is non-empty;
        // otherwise the page receives the empty string rather than a JSON object.
        TMUser user = TMSharedPUtil.getTMUser(mContext);
        String jsonString = "";
        if (user.getMember_id() != 0 && !TextUtils.isEmpty(user.getToken())) {
            jsonString = GsonUtil.gson.toJson(user);
        }

        TMLog.i(TAG, "jsonString = " + jsonString);
        // jsArg escapes the serialized user so quotes or backslashes inside its fields cannot end
        // the single-quoted JavaScript string early.
        webView.loadUrl("javascript:getTMUserInfoCallback('" + jsArg(jsonString) + "')");

    }

    /**
     * 获取Token
     */
    public void getTMTokenCallback(WebView webView) {
        String tmToken = TMSharedPUtil.getTMToken(mContext);
        // Sends whatever token is stored, an empty string when logged out, escaped for the
        // single-quoted argument.
        webView.loadUrl("javascript:getTMTokenCallback('" + jsArg(tmToken) + "')");
        TMLog.i(TAG, "getTMTokenCallback1: " + tmToken);
    }

    /**
     * 跳转登录
     */
    public void goToLogin(WebView webView) {
        // Uses the same logged-in test as getTMUserCallback. A logged-in user is answered at once
        // through goToLoginCallback; otherwise the login screen is opened through an implicit
        // "<package>.usercenter.login" action and the listener is told a login was requested.
        TMUser user = TMSharedPUtil.getTMUser(mContext);
        String jsonString = "";
        if (user.getMember_id() != 0 && !TextUtils.isEmpty(user.getToken())) {
            jsonString = GsonUtil.gson.toJson(user);
        }

        if (jsonString == null || TextUtils.isEmpty(jsonString)) {
            TMLog.i(TAG, "goToLogin");
            String loginAction = mContext.getPackageName() + ".usercenter.login";
            Intent intent = new Intent(loginAction);
            mContext.startActivity(intent);
            if (mWebContainerFunctionListener != null) {
                // The page gets no goToLoginCallback on this path; a reply can come later through
                // nativeLoginCallback with isFromLogin true.
                mWebContainerFunctionListener.setGotoLogin(true);
            }
        } else {
            webView.loadUrl("javascript:goToLoginCallback('" + jsArg(jsonString) + "')");
            TMLog.i(TAG, "gotoLogin");
        }
    }

    /**
     * 定位信息
     */
    public void getTMLocationInfo(WebView webView) {
        // The lookup runs on a new thread and the reply is posted back with runOnUiThread, so the
        // WebView is only touched on the UI thread.
        new Thread(() -> {
            JsonObject json = new JsonObject();
            TMLocationInfo tmLocationInfo = TMLocationUtils.getLocation(mContext);
            // A latitude of exactly 0 is treated as no fix, and the reply then carries result
            // false and the error code instead of coordinates.
            if (tmLocationInfo.getLocation() != null && tmLocationInfo.getLocation().getLatitude() != 0) {
                json.addProperty("result", true);
                json.addProperty("longitude", tmLocationInfo.getLocation().getLongitude());
                json.addProperty("latitude", tmLocationInfo.getLocation().getLatitude());
                // Province, city and district are added only when non-empty, so the page must
                // treat each of them as optional.
                if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getProvince())) {
                    json.addProperty("province", tmLocationInfo.getAddressComponent().getProvince());
                }
                if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getCity())) {
                    json.addProperty("city", tmLocationInfo.getAddressComponent().getCity());
                }
                if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getDistrict())) {
                    json.addProperty("district", tmLocationInfo.getAddressComponent().getDistrict());
                }

                // The location object is cast to AMapLocation to read city code, ad code and
                // address, which appear in the reply only when non-empty.
                AMapLocation amapLocation = (AMapLocation) tmLocationInfo.getLocation();
                if (!TextUtils.isEmpty(amapLocation.getCityCode())) {
                    json.addProperty("citycode", amapLocation.getCityCode());
                }
                if (!TextUtils.isEmpty(amapLocation.getAdCode())) {
                    json.addProperty("adcode", amapLocation.getAdCode());
                }
                if (!TextUtils.isEmpty(amapLocation.getAddress())) {
                    json.addProperty("address", amapLocation.getAddress());
                }
            } else {
                json.addProperty("result", false);
                json.addProperty("errorInfo", tmLocationInfo.getErrorCode());
            }

            ((Activity) mContext).runOnUiThread(() -> {
                TMLog.i(TAG, "getTMLocationInfoCallback: " + GsonUtil.gson.toJson(json));
                webView.loadUrl("javascript:getTMLocationInfoCallback('" + jsArg(GsonUtil.gson.toJson(json)) + "')");
            });
        }).start();
    }

    /**
     * 验证登录
     */
    private void checkTMLogin(WebView webView) {
        // Logged in here means only a non-empty token, a looser test than getTMUserCallback, which
        // also needs a non-zero member_id.
        String token = TMSharedPUtil.getTMToken(mContext);
        boolean isLogin = !TextUtils.isEmpty(token);
        TMLog.i(TAG, "checkTMLoginCallback: " + isLogin);
        // The boolean is inserted unquoted, so the page's function receives a real true or false
        // rather than a string.
        webView.loadUrl("javascript:checkTMLoginCallback(" + isLogin + ")");
    }

    /**
     * 扫描二维码
     */
    public void goToQRCode(WebView webView) {

        // All three permissions must be held; if any is missing only a request is made and the
        // scanner is not opened.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (TMPermission.getInstance().hasPermission(mContext, permissions)) {
            TMLog.i(TAG, "goToQRCode");
            Intent intent = new Intent(mContext, QRScanActivity.class);
            // The same timestamp is handed to the listener and to the scan activity in its extras,
            // tying this request to the scan that follows; the result reaches the page later
            // through nativeQRCallback.
            long timeStamp = System.currentTimeMillis();
            if (mWebContainerFunctionListener != null) {
                mWebContainerFunctionListener.setQrCodeTime(timeStamp);
            }
            Bundle bundle = new Bundle();
            bundle.putLong("timeStamp", timeStamp);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            TMPermission.getInstance().request(mContext, permissions);
        }
    }

    /**
     * 点击回退
     */
    public void homeBackClicked(WebView webView) {
        // Closes the hosting activity; the WebView argument is unused and nothing is sent back to
        // the page.
        TMLog.i(TAG, "homeBackClicked");
        ((Activity) mContext).finish();
    }

    /**
     * 跳转分享
     */
    public void goToShare(WebView webView, JsonObject rJson) {
        if (rJson == null) {
            return;
        }

        // Each field defaults to "" when absent. The thumbnail key is "thumbna", and without it
        // the image string stored under "local_logo" in the "local_logo" preferences is used,
        // which is "" if none was saved.
        String title = rJson.has("title") ? rJson.get("title").getAsString() : "";
        String content = rJson.has("content") ? rJson.get("content").getAsString() : "";
        String url = rJson.has("url") ? rJson.get("url").getAsString() : "";
        String thumb = rJson.has("thumbna") ? rJson.get("thumbna").getAsString() : "";
        int type = rJson.has("type") ? rJson.get("type").getAsInt() : 0;

        TMLinkShare linkShare = new TMLinkShare();
        linkShare.setTitle(title);
        linkShare.setDescription(content);
        linkShare.setUrl(url);
        if (!TextUtils.isEmpty(thumb)) {
            linkShare.setThumb(thumb);
        } else {
            linkShare.setThumb(mContext.getSharedPreferences("local_logo", Context.MODE_PRIVATE).getString("local_logo", ""));
        }

        // type 0 opens the general share through shareLink, 2 uses shareWechatOnlyLink and 1 uses
        // shareQQOnlyLink. Any other type shares nothing and sends no callback.
        if (type == 0) {
            TMShareUtil.getInstance(mContext).shareLink(linkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    JsonObject object = new JsonObject();
                    object.addProperty("code", 200);
                    object.addProperty("type", getType(action));
                    object.addProperty("msg", "成功");

                    // Only type 0 adds platformType: WeChat gives 1, WechatMoments 2, QQ 4, QZone
                    // 5, Weibo 6 and ShortMessage 7, and any other platform name leaves the key
                    // out.
                    if (platform.getName().equals(WeChat.NAME)) {
                        object.addProperty("platformType", 1);
                    } else if (platform.getName().equals(WechatMoments.NAME)) {
                        object.addProperty("platformType", 2);
                    } else if (platform.getName().equals(QQ.NAME)) {
                        object.addProperty("platformType", 4);
                    } else if (platform.getName().equals(QZone.NAME)) {
                        object.addProperty("platformType", 5);
                    } else if (platform.getName().equals(Weibo.NAME)) {
                        object.addProperty("platformType", 6);
                    } else if (platform.getName().equals(ShortMessage.NAME)) {
                        object.addProperty("platformType", 7);
                    }

                    webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(object) + "')");
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    JsonObject object = new JsonObject();
                    // All three share paths answer goToShareCallback with code 200 on success, 500
                    // on error and -999 on cancel, and "type" comes from getType(action).
                    object.addProperty("code", 500);
                    object.addProperty("type", getType(action));
                    object.addProperty("msg", "分享失败");
                    if (platform.getName().equals(WeChat.NAME)) {
                        object.addProperty("platformType", 1);
                    } else if (platform.getName().equals(WechatMoments.NAME)) {
                        object.addProperty("platformType", 2);
                    } else if (platform.getName().equals(QQ.NAME)) {
                        object.addProperty("platformType", 4);
                    } else if (platform.getName().equals(QZone.NAME)) {
                        object.addProperty("platformType", 5);
                    } else if (platform.getName().equals(Weibo.NAME)) {
                        object.addProperty("platformType", 6);
                    } else if (platform.getName().equals(ShortMessage.NAME)) {
                        object.addProperty("platformType", 7);
                    }
                    webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(object) + "')");
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    JsonObject object = new JsonObject();
                    object.addProperty("code", -999);
                    object.addProperty("type", getType(action));
                    object.addProperty("msg", "取消分享");
                    if (platform.getName().equals(WeChat.NAME)) {
                        object.addProperty("platformType", 1);
                    } else if (platform.getName().equals(WechatMoments.NAME)) {
                        object.addProperty("platformType", 2);
                    } else if (platform.getName().equals(QQ.NAME)) {
                        object.addProperty("platformType", 4);
                    } else if (platform.getName().equals(QZone.NAME)) {
                        object.addProperty("platformType", 5);
                    } else if (platform.getName().equals(Weibo.NAME)) {
                        object.addProperty("platformType", 6);
                    } else if (platform.getName().equals(ShortMessage.NAME)) {
                        object.addProperty("platformType", 7);
                    }

                    webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(object) + "')");
                }
            });
        } else if (type == 2) {
            // The second argument is passed as null; beyond that this path differs from type 0
            // only in omitting platformType from its replies.
            TMShareUtil.getInstance(mContext).shareWechatOnlyLink(linkShare, null, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

                    JsonObject object = new JsonObject();
                    object.addProperty("code", 200);
                    object.addProperty("type", getType(action));
                    object.addProperty("msg", "成功");

                    webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(object) + "')");
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    JsonObject object = new JsonObject();
                    object.addProperty("code", 500);
                    object.addProperty("type", getType(action));
                    object.addProperty("msg", "分享失败");
                    webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(object) + "')");

                }

                @Override
                public void onCancel(Platform platform, int action) {
                    JsonObject object = new JsonObject();
                    object.addProperty("code", -999);
                    object.addProperty("type", getType(action));
                    object.addProperty("msg", "取消分享");

                    webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(object) + "')");
                }
            });
        } else if (type == 1) {
            // Same replies as the WeChat-only path, but shared through shareQQOnlyLink.
            TMShareUtil.getInstance(mContext).shareQQOnlyLink(linkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    JsonObject object = new JsonObject();
                    object.addProperty("code", 200);
                    object.addProperty("type", getType(action));
                    object.addProperty("msg", "成功");

                    webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(object) + "')");
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    JsonObject object = new JsonObject();
                    object.addProperty("code", 500);
                    object.addProperty("type", getType(action));
                    object.addProperty("msg", "分享失败");
                    webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(object) + "')");
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    JsonObject object = new JsonObject();
                    object.addProperty("code", -999);
                    object.addProperty("type", getType(action));
                    object.addProperty("msg", "取消分享");

                    webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(object) + "')");
                }
            });
        }
    }

    /**
     * 取出指定key的参数并转为json
     */
    protected JsonObject foreachJsonParams(JsonObject rJson, String key) {
        // Accepts the parameter either as a JSON object or as a string holding JSON. An object is
        // returned as is; a string such as "{\"id\":3}" is parsed into {"id":3}. JSON null, an
        // empty string or the text "null" gives null, and a string that is not a JSON object makes
        // Gson throw to the caller.
        if (rJson.has(key) && !rJson.get(key).isJsonNull()) {
            if (rJson.get(key).isJsonObject()) {
                return rJson.getAsJsonObject(key);
            } else {
                String androidParamStr = rJson.get(key).getAsString();
                if (!TextUtils.isEmpty(androidParamStr) && !"null".equals(androidParamStr)) {
                    return GsonUtil.gson.fromJson(androidParamStr, JsonObject.class);
                }
            }
        }
        return null;
    }

    /**
     * json 转 Bundle
     */
    protected void setBundleData(Bundle bundle, JsonObject rJson) {
        // Copies each top-level key onto the bundle. The numeric-string test comes first, so a
        // value that NumberUtil.isNumeric accepts is stored with putInt even when it was sent as a
        // string. Nested objects become JSON strings, and arrays and nulls are skipped.
        Set<String> keys = rJson.keySet();
        for (String key : keys) {
            JsonElement jValue = rJson.get(key);
            if (jValue.isJsonNull()) {
                continue;
            } else if (jValue.isJsonPrimitive() && NumberUtil.isNumeric(jValue.getAsString())) {
                bundle.putInt(key, jValue.getAsInt());
            } else if (jValue.isJsonPrimitive() && jValue.getAsJsonPrimitive().isString()) {
                bundle.putString(key, jValue.getAsString());
            } else if (jValue.isJsonPrimitive() && jValue.getAsJsonPrimitive().isBoolean()) {
                bundle.putBoolean(key, jValue.getAsBoolean());
            } else if (jValue.isJsonPrimitive() && jValue.getAsJsonPrimitive().isNumber()) {
                bundle.putInt(key, jValue.getAsInt());
            } else if (jValue.isJsonObject()) {
                bundle.putString(key, GsonUtil.gson.toJson(jValue));
            }
        }
    }

    /**
     * json 转 intent
     */
    protected void setIntentData(Intent intent, JsonObject rJson) {
        // Applies the same type rules as setBundleData but writes Intent extras, so a key ends up
        // with the same type whichever container receives it.
        Set<String> keys = rJson.keySet();
        for (String key : keys) {
            JsonElement jValue = rJson.get(key);
            if (jValue.isJsonNull()) {
                continue;
            } else if (jValue.isJsonPrimitive() && NumberUtil.isNumeric(jValue.getAsString())) {
                intent.putExtra(key, jValue.getAsInt());
            } else if (jValue.isJsonPrimitive() && jValue.getAsJsonPrimitive().isString()) {
                intent.putExtra(key, jValue.getAsString());
            } else if (jValue.isJsonPrimitive() && jValue.getAsJsonPrimitive().isBoolean()) {
                intent.putExtra(key, jValue.getAsBoolean());
            } else if (jValue.isJsonPrimitive() && jValue.getAsJsonPrimitive().isNumber()) {
                intent.putExtra(key, jValue.getAsInt());
            } else if (jValue.isJsonObject()) {
                intent.putExtra(key, GsonUtil.gson.toJson(jValue));
            }
        }
    }

    /**
     * 跳转原生组件或web页面
     */
    protected void goToNativeComponents(WebView webView, JsonObject rJson) {
        // Returns silently, without any callback, when androidInfo, src or a non-empty src is
        // missing; every failure below is swallowed by the catch at the end, so the page never
        // learns whether navigation happened.
        if (rJson == null) {
            return;
        }
        try {
            if (rJson.has("androidInfo") && rJson.get("androidInfo").isJsonObject()) {
                JsonObject androidJson = rJson.get("androidInfo").getAsJsonObject();
                if (!androidJson.has("src")) {
                    return;
                }
                String src = androidJson.get("src").getAsString();
                if (TextUtils.isEmpty(src)) {
                    return;
                }
                Bundle bundle = new Bundle();
                JsonObject androidParamStrJson = null;
                //paramStr、param、json_parameter、androidParam 依次取第一个存在的
                if (androidJson.has("paramStr")) {
                    androidParamStrJson = foreachJsonParams(androidJson, "paramStr");
                } else if (androidJson.has("param")) {
                    androidParamStrJson = foreachJsonParams(androidJson, "param");
                } else if (androidJson.has("json_parameter")) {
                    androidParamStrJson = foreachJsonParams(androidJson, "json_parameter");
                } else if (androidJson.has("androidParam")) {
                    androidParamStrJson = foreachJsonParams(androidJson, "androidParam");
                }

                // When none of the four keys is present or its value is null, an empty object is
                // used, so "param" and "paramStr" are always at least "{}".
                if (androidParamStrJson == null) {
                    androidParamStrJson = new JsonObject();
                }

                bundle.putString("param", GsonUtil.gson.toJson(androidParamStrJson));
                bundle.putString("paramStr", GsonUtil.gson.toJson(androidParamStrJson));
                // Runs after the two putString calls, so a parameter key named "param" or
                // "paramStr" overwrites the serialized JSON placed there a line earlier.
                setBundleData(bundle, androidParamStrJson);

                // Matched by substring, so any src containing this text gets the hide-navigation
                // flag and, when an "id" is present, has "paramStr" replaced by that id as a plain
                // string.
                if (src.contains("TiDetailFragment")) {    // 新闻详情
                    androidParamStrJson.addProperty("tmHideNavgation", 1);    // 添加隐藏navgation标识

                    // 处理id为字符串
                    if (androidParamStrJson.has("id") && !androidParamStrJson.get("id").isJsonNull()) {
                        // getAsString turns a numeric id such as 42 into "42", so the target
                        // always receives the id as text.
                        String id = androidParamStrJson.get("id").getAsString();
                        androidParamStrJson.addProperty("paramStr", id);
                        bundle.putString("paramStr", id);
                    }
                }

                if (src.contains("tm_news.view.index.NewsMainFragment")) {       //  新闻模块隐藏导航条
                    androidParamStrJson.addProperty("tmHideNavgation", 1);    // 添加隐藏navgation标识
                }

                //  Activity直接跳转原生，其他的通过web容器打开
                if (src.contains("Activity")) {
                    // src must be a fully qualified class name here; an unknown class throws
                    // ClassNotFoundException, which the outer catch swallows, so nothing opens.
                    Class aClass = Class.forName(src);
                    Intent intent = new Intent(mContext, aClass);
                    intent.putExtra("param", GsonUtil.gson.toJson(androidParamStrJson));
                    intent.putExtra("paramStr", GsonUtil.gson.toJson(androidParamStrJson));
                    setIntentData(intent, androidParamStrJson);
                    // putExtras runs last and replaces extras with the same keys, so "param" and
                    // "paramStr" end up with the bundle's values rather than the JSON serialized a
                    // few lines above.
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    String containerAction = mContext.getPackageName() + ".web.container";
                    Intent intent = new Intent(containerAction);

                    int type = 1;
                    // A "native" flag must be present; if it is missing, get returns null and the
                    // call throws into the catch. true keeps type 1 and src unchanged, while false
                    // gives type 2 and prefixes BASE_URL to a src that does not start with "http".
                    if (!androidJson.get("native").getAsBoolean()) {
                        type = 2;
                        if (!src.startsWith("http")) {
                            src = TMServerConfig.BASE_URL + src;
                        }
                    }
                    bundle.putString("model_name", "");
                    bundle.putString("url", src);
                    bundle.putInt("type", type);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

            }
        } catch (Exception e) {

        }
    }


    /**
     * 获取头部信息
     */
    public void getHeadInfo(WebView webView) {
        TMLog.i(TAG, "getHeadInfoCallback");
        JsonObject json = new JsonObject();
        // The stored title-bar bitmap takes priority: when it exists it is sent as a PNG data URI
        // with backgroundType 1, and otherwise the theme colour string is sent with backgroundType
        // 0.
        Bitmap bitmap = TMSharedPUtil.getTMTitleBarColor(mContext);
        String bgImageUrl = bitmapToString(bitmap);
        String fontColor = TMSharedPUtil.getTMTitleTextColor(mContext);
        String bgContent;
        int bgType;
        // bitmapToString returns null for a missing bitmap, and TextUtils.isEmpty(null) is true,
        // so no bitmap leads to the solid-colour branch.
        if (!TextUtils.isEmpty(bgImageUrl)) {
            //图
            bgContent = "data:image/png;base64," + bgImageUrl;
            bgType = 1;
        } else {
            //纯色
            bgContent = TMSharedPUtil.getTMThemeColor(mContext);
            bgType = 0;
        }
        TMLog.i(TAG, "getTitleBarParamCallback bgType = " + bgType);
        TMLog.i(TAG, "getTitleBarParamCallback bgContent = " + bgContent);
        TMLog.i(TAG, "getTitleBarParamCallback fontColor = " + fontColor);
        TMLog.i(TAG, "getTitleBarParamCallback mTitle = " + mTitle);

        String themeColor, titleColor;
        // The three colour values are normalised the same way: only a seven-character "#rrggbb"
        // string loses its "#" and is upper-cased, so "#1a2b3c" becomes "1A2B3C", while "#FFF" or
        // a value without "#" is sent unchanged.
        themeColor = TMSharedPUtil.getTMThemeColor(mContext);
        //如果有#去掉#，转为大写
        if (!TextUtils.isEmpty(themeColor) && themeColor.startsWith("#") && themeColor.length() == 7) {
            themeColor = themeColor.substring(1).toUpperCase();
        }
        titleColor = fontColor;
        //如果有#去掉#，转为大写
        if (!TextUtils.isEmpty(titleColor) && titleColor.startsWith("#") && titleColor.length() == 7) {
            titleColor = titleColor.substring(1).toUpperCase();
        }
        // This step only changes the solid-colour case; a data URI starts with "data:" and is left
        // as built.
        if (!TextUtils.isEmpty(bgContent) && bgContent.startsWith("#") && bgContent.length() == 7) {
            bgContent = bgContent.substring(1).toUpperCase();
        }

        //---------处理颜色变为大写带#去掉---------
        json.addProperty("themeColor", themeColor);//主题颜色，16进制颜色
        json.addProperty("titleColor", titleColor);//标题颜色，16进制颜色
        json.addProperty("backgroundType", bgType);//0-纯色，1-图片
        json.addProperty("backgroundValue", bgContent);//当backgroundType为0时，该项值是16进制颜色值；当为1时，该项值是带data:image/png;base64,前缀的base64编码图片值
        json.addProperty("domain", TMServerConfig.BASE_URL);//app使用的域名前缀
        // When no user is stored, siteCode is 0; otherwise it comes from the stored user.
        if (TMSharedPUtil.getTMUser(mContext) == null) {
            json.addProperty("siteCode", 0);
        } else {
            json.addProperty("siteCode", TMSharedPUtil.getTMUser(mContext).getSite_code());
        }//网站标识
        json.addProperty("DeviceID", TMAndroid.getAndroidId(mContext));//获取设备的ID
        json.addProperty("title", mTitle);// 标题
        // Both heights are fixed values written into the reply; they are not measured and not
        // taken from getStateBarHeight.
        json.addProperty("navigationHeight", 48);//导航栏
        json.addProperty("statusBarHeight", 20);//状态栏
        TMLog.i(TAG, "getHeadInfoCallback  = " + GsonUtil.gson.toJson(json));
        // The base64 image can be long, and jsArg still escapes the whole JSON so quotes or
        // backslashes in the title or colours cannot break the JavaScript call.
        webView.loadUrl("javascript:getHeadInfoCallback('" + jsArg(GsonUtil.gson.toJson(json)) + "')");

    }

    /**
     * 获取APP中字体的设置状态
     */
    public int getTMFontSize() {
        // The settings getters here each read TMSharedPUtil on every call; this object caches none
        // of them.
        return TMSharedPUtil.getTMFontSize(mContext);
    }

    /**
     * 接收推送
     *
     * @return 返回boolean变量指定是否接收推送
     */
    public boolean getTMPush() {
        return TMSharedPUtil.getTMPush(mContext);
    }

    /**
     * 获取app设置的主题颜色
     *
     * @return 返回16进制的颜色值字符串
     */
    public String getTMThemeColor() {
        return TMSharedPUtil.getTMThemeColor(mContext);
    }

    /**
     * 非wifi下不加载图片
     */
    public boolean getTMOnlyWiFiLoad() {
        return TMSharedPUtil.getTMOnlyWiFiLoad(mContext);
    }

    /**
     * 是否自动播放视频
     */
    public boolean getTMListVideoAutoPlay() {
        return TMSharedPUtil.getTMListVideoAutoPlay(mContext);
    }

    /**
     * 退出完全退出APP
     */
    private void exitApp() {
        TMLog.i(TAG, "exitApp");
        ((Activity) mContext).finish();
        // finish only schedules the activity's teardown, while System.exit ends the process at
        // once, so lifecycle callbacks that would follow finish may never run.
        System.exit(0);
    }


    /**
     * 原生返回回调
     */
    public void nativeBackCallback(WebView webView) {
        TMLog.i(TAG, "nativeBackCallback");
        // Tells the page the native back action happened; the page must define nativeBackCallback
        // or the loaded script has nothing to call.
        webView.loadUrl("javascript:nativeBackCallback()");
    }

    /**
     * 原生登录回调
     */
    public void nativeLoginCallback(WebView webView, TMUser tmUser, boolean isFromLogin) {
        // isFromLogin chooses the target: true answers goToLoginCallback, the reply goToLogin left
        // pending, and false goes to the page's registered notice function only when one was set
        // and mBottomNav is true.
        TMLog.i(TAG, "nativeLoginCallback");
        String jsonString = "";
        // Unlike getTMUserCallback, only a non-empty token is checked here; a null user or empty
        // token sends "".
        if (tmUser != null && !TextUtils.isEmpty(tmUser.getToken())) {
            jsonString = GsonUtil.gson.toJson(tmUser);
        }

        TMLog.i(TAG, "jsonString = " + jsonString);

        if (isFromLogin) {
            webView.loadUrl("javascript:goToLoginCallback('" + jsArg(jsonString) + "')");
            TMLog.i(TAG, "gotoLogin");
        } else {
            TMLog.i(TAG, "普通登录");
            if (!TextUtils.isEmpty(setNoticeFunName) && mBottomNav) {
                webView.loadUrl("javascript:" + setNoticeFunName + "('" + jsArg(jsonString) + "')");
            }
        }
    }

    /**
     * 原生退出登录回调
     */
    public void nativeLogoutCallback(WebView webView) {
        // nativeLogoutCallback is always called. The registered notice function also gets an
        // empty-string argument, the same value login paths use for "no user".
        TMLog.i(TAG, "nativeLogoutCallback");
        webView.loadUrl("javascript:nativeLogoutCallback()");
        if (!TextUtils.isEmpty(setNoticeFunName) && mBottomNav) {
            webView.loadUrl("javascript:" + setNoticeFunName + "('')");
        }
    }

    /**
     * 原生二维码扫描回调
     *
     * @param qrResult 扫描结果
     */
    public void nativeQRCallback(WebView webView, String qrResult) {
        // Escapes the scan text for a single-quoted JavaScript string. Backslashes are doubled
        // first, so the backslashes added for quotes and line breaks are not doubled again; a null
        // result is inserted as the text null, so the page receives the string 'null'.
        TMLog.i(TAG, "nativeQRCallback:" + qrResult);
        // 转义扫描内容，防止破坏js字符串
        String escaped = qrResult == null ? null : qrResult.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        webView.loadUrl("javascript:goToQRcodeCallback('" + escaped + "')");
    }

    /**
     * 放进 js 单引号字符串前转义，页面拿到的 json 不被破坏
     */
    private static String jsArg(Object value) {
        // Escapes a value for a single-quoted JavaScript argument. Backslashes go first so escapes
        // added afterwards stay single: JSON text {"t":"a\"b"} becomes {"t":"a\\\"b"} inside the
        // quotes, and JavaScript turns it back into the original JSON. null becomes the text
        // "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 获取页面级别
     */
    public void getHomePageLevelCallback(WebView webView) {
        TMLog.i(TAG, "getHomePageLevelCallback");
        JsonObject object = new JsonObject();
        int level = getHomePageLevel();
        TMLog.i(TAG, "getHomePageLevel() = " + level);
        object.addProperty("level", level);
        // The JsonObject is concatenated through toString, which gives its JSON form such as
        // {"level":1}; only the numbers 1 and 2 can appear, so no escaping is needed.
        webView.loadUrl("javascript:getHomePageLevelCallback('" + object + "')");
    }

    /**
     * 获取页面级别（判断是底部还是非底部）
     */
    public int getHomePageLevel() {
        TMLog.i(TAG, "getHomePageLevel mContext instanceof TablayoutChange = " + (mContext instanceof TablayoutChange));
        // Returns 1 when the hosting activity implements TablayoutChange and 2 for every other
        // context.
        return (mContext instanceof TablayoutChange) ? 1 : 2;
    }

    /**
     * 获取顶部状态栏高度
     */
    public int getStateBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; the result is in pixels,
        // and 0 means the resource was not found.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 将Drawable转化为String
     *
     * @param id 资源id
     */
    public String drawableToString(int id) {
        // decodeResource returns null for a resource it cannot decode as a bitmap, and compress
        // would then throw. PNG is lossless, so the quality value 100 has no effect.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();// 转为byte数组
        // NO_WRAP keeps the base64 text on a single line, so it can be placed inside a data URI or
        // a JavaScript string without line breaks.
        return new String(Base64.encode(bytes, Base64.NO_WRAP));
    }

    /**
     * 将Bitmap转化为String
     */
    public String bitmapToString(Bitmap bitmap) {
        // Returns null rather than an empty string for a missing bitmap; callers test the result
        // with TextUtils.isEmpty.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();// 转为byte数组
        return new String(Base64.encode(bytes, Base64.NO_WRAP));
    }


    @Override
    public void onLogin() {
        // Sends the user to mWebView, the view of the last message; if no message has arrived yet
        // the field is null and loadUrl throws.
        TMLog.i(TAG, "goToLogin回调");
        getTMUserCallback(mWebView);
    }

    @Override
    public void onLogout() {
        // A logout reported by the login manager is only logged; the page is told of logouts
        // through nativeLogoutCallback instead.
        TMLog.i(TAG, "goToLogout回调");
    }

    private void  startRecordAudio(WebView webView, JsonObject jsonObject){
        // The duration comes from data.duration and stays 0 when "data" is absent; when "data" is
        // present it must be an object with a "duration", or the lookup throws.
        int duration = 0;
        if(jsonObject.has("data")){
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            duration = data.get("duration").getAsInt();
        }
        TMAudioRecorder.getInstance().startRecordAudio(mContext, duration, result -> {
            // A non-zero "code" from the recorder is forwarded as it is to TM_AutoStopRecordAudio,
            // and nothing is uploaded.
            if(result.has("code") && result.get("code").getAsInt()!=0){
                webView.loadUrl("javascript:TM_AutoStopRecordAudio('"+result.toString()+"')");
                return;
            }
            // Without an error code the recorder's result must carry "file_path" and "duration";
            // the file is uploaded and its recorded duration is returned next to the uploaded URL.
            File audioFile = new File(result.get("file_path").getAsString());
            String recordedDuration = result.get("duration").getAsString();
            TMLog.i(TAG,audioFile.getAbsolutePath());
            TMLog.i(TAG,recordedDuration);

            TMUploadUnify tmUploadUnify = new TMUploadUnify();
            tmUploadUnify.upload(mContext, audioFile.getAbsolutePath(), audioFile.getName(), new TMUploadUnify.UploadCallBack() {
                @Override
                public void onSuccess(String json) {
                    JsonObject uploadJson = GsonUtil.gson.fromJson(json, JsonObject.class);
                    JsonObject res = new JsonObject();
                    // The URL comes from the upload reply's "file_content"; a reply that is empty
                    // or lacks that key gives "" instead of an error.
                    res.addProperty("url", uploadJson != null && uploadJson.has("file_content")
                            ? uploadJson.get("file_content").getAsString() : "");
                    res.addProperty("duration",recordedDuration);
                    webView.loadUrl("javascript:recordAudioCallback('"+jsArg(res.toString())+"')");
                }

                @Override
                public void onError(String error) {
                    JsonObject errorRes = new JsonObject();
                    errorRes.addProperty("code",500);
                    errorRes.addProperty("message","上传失败");
                    // An upload failure is reported to the same recordAudioCallback with code 500,
                    // so the page must check for "code" before it reads "url".
                    webView.loadUrl("javascript:recordAudioCallback('"+errorRes.toString()+"')");
                }
            });

        });
    }

    private void stopRecordAudio(){
        // Only signals the recorder; the recording result and its upload still arrive through the
        // callback passed to startRecordAudio.
        TMAudioRecorder.getInstance().stopRecordAudio();
    }

    /**
     * 开始菊花
     */
    public void startLoadingAnimated() {
        // Only forwards to the listener; without a listener the page's request has no visible
        // effect.
        if (mWebContainerFunctionListener != null) {
            mWebContainerFunctionListener.startLoadingAnimated();
        }
    }

    /**
     * 停止菊花
     */
    public void stopLoadingAnimated() {
        if (mWebContainerFunctionListener != null) {
            mWebContainerFunctionListener.stopLoadingAnimated();
        }
    }


    /**
     * 显示底部线弹窗
     */
    protected void showBottomToast(WebView webView, JsonObject jsonObject) {
        // "text" is required. duration defaults to -1 when absent and is passed to TMToast
        // unchanged.
        if (!jsonObject.has("text")) {
            return;
        }

        String title = jsonObject.get("text").getAsString();
        int duration = -1;
        String actionAttributedTitle = "";
        if (jsonObject.has("duration")) {
            duration = jsonObject.get("duration").getAsInt();
        }
        if (jsonObject.has("moreText")) {
            actionAttributedTitle = jsonObject.get("moreText").getAsString();
        }
        SpannableString sTitle = new SpannableString(title);
        SpannableString sAction = new SpannableString(actionAttributedTitle);
        if (jsonObject.has("textAttributed") && jsonObject.get("textAttributed").isJsonArray()) {
            List<TextAttributedBean> titleList = GsonUtil.gson.fromJson(jsonObject.getAsJsonArray("textAttributed"), new TypeToken<List<TextAttributedBean>>() {
            }.getType());
            buildTextAttributed(sTitle, titleList);
        }
        // Styling for the action text is applied only when "moreText" is non-empty, because an
        // empty SpannableString has no range to style.
        if (!TextUtils.isEmpty(sAction) && jsonObject.has("moreTextAttributed") && jsonObject.get("moreTextAttributed").isJsonArray()) {
            List<TextAttributedBean> actionList = GsonUtil.gson.fromJson(jsonObject.getAsJsonArray("moreTextAttributed"), new TypeToken<List<TextAttributedBean>>() {
            }.getType());
            buildTextAttributed(sAction, actionList);
        }

        // Without action text a plain toast is shown; with it, a tap on the action calls
        // showBottomToastCallback in the page, and no other callback is sent.
        if (TextUtils.isEmpty(sAction)) {
            TMToast.show(sTitle, duration);
        } else {
            TMToast.show(sTitle, duration, sAction, v -> {
                if (webView != null) {
                    webView.loadUrl("javascript:showBottomToastCallback()");
                }
            });
        }
    }

    /**
     * 文字设置
     */
    private void buildTextAttributed(SpannableString sTitle, List<TextAttributedBean> titleList) {
        // Each entry styles the range from location to location + length. A range past the end,
        // such as location 3 and length 4 on "Hello" (end 7 > 5), stops the loop, so that entry
        // and every later entry are skipped while earlier spans stay.
        try {
            for (TextAttributedBean bean : titleList) {
                int location = bean.getLocation();
                int length = bean.getLength();
                int end = location + length;

                //防止越界
                if (end > sTitle.length()) {
                    return;
                }

                String color = bean.getColor();
                int fontSize = bean.getFontSize();
                int bold = bean.getBold();
                if (!TextUtils.isEmpty(color)) {
                    // A colour without "#" gets one, so "FF0000" becomes "#FF0000".
                    // Color.parseColor throws on anything it cannot read, and the catch then ends
                    // processing of the remaining entries.
                    if (!color.contains("#")) {
                        color = "#" + color;
                    }

                    sTitle.setSpan(new ForegroundColorSpan(Color.parseColor(color)), location, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The size is in sp and converted to pixels for AbsoluteSizeSpan; 0 or a negative
                // size leaves the size unchanged, and only bold == 1 adds bold.
                if (fontSize > 0) {
                    sTitle.setSpan(new AbsoluteSizeSpan(TMDensity.spToPx(mContext, fontSize)), location, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (bold == 1) {
                    sTitle.setSpan(new StyleSpan(Typeface.BOLD), location, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 用户行为统计
     */
    protected void tmNewsUserBehaviorStatistics(JsonObject jsonObject) {
        // behaviorType 1, 2 and 3 are sent as to_behavior 5, 6 and 7. For any other value the
        // method returns before posting, so the property added just before the return is never
        // used.
        if (!jsonObject.has("behaviorType")) {
            return;
        }

        JsonObject eventJson = new JsonObject();

        int behaviorType = jsonObject.get("behaviorType").getAsInt();

        if (behaviorType == 1) {
            eventJson.addProperty("to_behavior", 5);
        } else if (behaviorType == 2) {
            eventJson.addProperty("to_behavior", 6);
        } else if (behaviorType == 3) {
            eventJson.addProperty("to_behavior", 7);
        } else {
            eventJson.addProperty("to_behavior", behaviorType);
            return;
        }

        // Optional camelCase fields in "params" are copied under snake_case names, such as
        // articleId to article_id; "params" must be a JSON object, or getAsJsonObject throws.
        if (jsonObject.has("params")) {
            JsonObject params = jsonObject.getAsJsonObject("params");
            if (params.has("componentCode")) {
                eventJson.addProperty("component_code", params.get("componentCode").getAsString());
            }
            if (params.has("articleId")) {
                eventJson.addProperty("article_id", params.get("articleId").getAsString());
            }
            if (params.has("articleMode")) {
                eventJson.addProperty("article_mode", params.get("articleMode").getAsString());
            }
            if (params.has("title")) {
                eventJson.addProperty("title", params.get("title").getAsString());
            }
            if (params.has("sharePlatformType")) {
                eventJson.addProperty("share_platform_type", params.get("sharePlatformType").getAsString());
            }
            if (params.has("commentContent")) {
                eventJson.addProperty("comment_content", params.get("commentContent").getAsString());
            }
        }

        // The event is posted only when the context is an Activity, with the operation kind 3 and
        // the event JSON as a string; the page gets no reply either way.
        if (mContext instanceof Activity) {
            TMOperateEvent tmOperateEvent = new TMOperateEvent((Activity) mContext, 3, GsonUtil.gson.toJson(eventJson));
            EventBus.getDefault().post(tmOperateEvent);
        }

    }

    /**
     * 完成运营任务
     */
    protected void completeOperationalTasks(JsonObject jsonObject) {
        // Needs "taskType" but forwards the whole request JSON, with operation kind 2, as a
        // TMOperateEvent; unlike the statistics path the context is cast without an instanceof
        // check.
        if (!jsonObject.has("taskType")) {
            return;
        }

        TMOperateEvent tmOperateEvent = new TMOperateEvent((Activity) mContext, 2, GsonUtil.gson.toJson(jsonObject));
        EventBus.getDefault().post(tmOperateEvent);
    }

    /**
     * 第三方地图导航
     */
    protected void tmJumpNavigationAPP(WebView webView, JsonObject data) {
        JsonObject callback = new JsonObject();
        List<String> mapList = ThirdNavigationUtil.getMapList(mContext);
        // With no supported map app installed the page gets tmCode 300 and no dialog is shown.
        if (mapList.isEmpty()) {
            callback.addProperty("tmCode", 300);
            webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(callback) + "')");
            return;
        }

        // The request is rejected with tmCode 201 only when all four keys are missing; having any
        // one of them is enough to show the chooser.
        if (!data.has("coordType") && !data.has("destinationName") && !data.has("destinationLatitude") && !data.has("destinationLongitude")) {
            callback.addProperty("tmCode", 201);
            callback.addProperty("tmMsg", "导航参数不正确");
            callback.addProperty("tmNavgationType", 0);
            webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(callback) + "')");
            return;
        }

        showNavigationBottomSheetDialog(webView, mapList, data);
    }

    protected void showNavigationBottomSheetDialog(WebView webView, List<String> mapList, JsonObject data) {
        // Every map button and divider starts hidden, and only the ones for packages returned by
        // getMapList are shown, so the dialog lists only installed apps.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_navigation_bottom_sheet_dialog, null);
        Button btnMapGd = dialogView.findViewById(R.id.btn_map_gd);
        Button btnMapBd = dialogView.findViewById(R.id.btn_map_bd);
        Button btnMapTx = dialogView.findViewById(R.id.btn_map_tx);
        View viewMapGd = dialogView.findViewById(R.id.v_map_gd);
        View viewMapBd = dialogView.findViewById(R.id.v_map_bd);
        View viewMapTx = dialogView.findViewById(R.id.v_map_tx);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

        btnMapGd.setVisibility(View.GONE);
        btnMapBd.setVisibility(View.GONE);
        btnMapTx.setVisibility(View.GONE);
        viewMapGd.setVisibility(View.GONE);
        viewMapBd.setVisibility(View.GONE);
        viewMapTx.setVisibility(View.GONE);

        for (String pkg : mapList) {
            switch (pkg) {
                case "com.autonavi.minimap":
                    btnMapGd.setVisibility(View.VISIBLE);
                    viewMapBd.setVisibility(View.VISIBLE);
                    break;
                case "com.baidu.BaiduMap":
                    btnMapBd.setVisibility(View.VISIBLE);
                    viewMapGd.setVisibility(View.VISIBLE);
                    break;
                case "com.tencent.map":
                    btnMapTx.setVisibility(View.VISIBLE);
                    viewMapTx.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // One callback object is shared by all buttons and filled in by whichever is tapped.
        // Closing the sheet without a button, for example with back, sends no reply.
        JsonObject callback = new JsonObject();
        btnMapGd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

                // The dialog is dismissed before the launch, and the code returned by startMapApp
                // becomes tmCode, with tmNavgationType 1, 2 or 4 telling the page which app was
                // chosen.
                int code = ThirdNavigationUtil.startMapApp(mContext, "com.autonavi.minimap", data);
                callback.addProperty("tmCode", code);
                callback.addProperty("tmMsg", "");
                callback.addProperty("tmNavgationType", 1);
                webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(callback) + "')");
            }
        });
        btnMapBd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

                int code = ThirdNavigationUtil.startMapApp(mContext, "com.baidu.BaiduMap", data);
                callback.addProperty("tmCode", code);
                callback.addProperty("tmMsg", "");
                callback.addProperty("tmNavgationType", 2);
                webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(callback) + "')");
            }
        });
        btnMapTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

                int code = ThirdNavigationUtil.startMapApp(mContext, "com.tencent.map", data);
                callback.addProperty("tmCode", code);
                callback.addProperty("tmMsg", "");
                callback.addProperty("tmNavgationType", 4);
                webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(callback) + "')");
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

                // Cancel adds only tmCode 999, with no tmMsg or tmNavgationType.
                callback.addProperty("tmCode", 999);
                webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(callback) + "')");
            }
        });

        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();
    }


    /**
     * 屏幕保护程序
     */
    protected void tmScreenSecure(WebView webView, JsonObject data) {

        // The request is ignored without a reply when "screenSecure" is missing.
        if (!data.has("screenSecure")) {
            return;
        }
        JsonObject callback = new JsonObject();
        callback.addProperty("tmCode", 200);
        // 1 sets FLAG_SECURE on the window, which blocks screenshots and display on non-secure
        // screens, and 0 clears it. Any other value leaves the window unchanged but still answers
        // tmCode 200 with no tmMsg.
        int screenSecure = data.get("screenSecure").getAsInt();
        if (screenSecure == 1) {
            callback.addProperty("tmMsg", "开启屏幕保护成功");
            ((Activity) mContext).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        } else if (screenSecure == 0) {
            callback.addProperty("tmMsg", "关闭屏幕保护成功");
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        webView.loadUrl("javascript:tmScreenSecureCallback('" + GsonUtil.gson.toJson(callback) + "')");
    }

    /**
     * 设置回到前台展示页面
     */
    protected void tmBecomeActiveShowPage(JsonObject data) {
        if (!data.has("pageUrl")) {
            return;
        }

        // Each call replaces the pending URL, and the referer is set to null when "androidReferer"
        // is absent, clearing any earlier value.
        mBecomeActivePageUrl = data.get("pageUrl").getAsString();
        mReferer = data.has("androidReferer") ? data.get("androidReferer").getAsString() : null;
    }

    /**
     * 发起支付
     */
    protected void tmNativePay(WebView webView, JsonObject data) {
        if (!data.has("type")) {
            return;
        }

        // type 1 needs an "orderInfo" string and passes only that; type 2 passes the whole request
        // JSON. Type 1 without orderInfo, or any other type, starts nothing and sends no reply.
        int payType = data.get("type").getAsInt();
        //1-支付宝支付  2-微信支付
        JsonObject callback = new JsonObject();
        if (payType == 1 && data.has("orderInfo")) {
            String orderInfo = data.get("orderInfo").getAsString();
            TMPayUtil.gotoPay(mContext, payType, orderInfo, new TMPayUtil.PayResult() {
                @Override
                public void paySuccess() {
                    callback.addProperty("tmCode", 200);
                    callback.addProperty("tmMsg", "支付成功");
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callback) + "')");
                }

                @Override
                public void payFailed() {
                    callback.addProperty("tmCode", 400);
                    callback.addProperty("tmMsg", "支付失败");
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callback) + "')");
                }

                @Override
                public void payCancel() {
                    callback.addProperty("tmCode", 300);
                    callback.addProperty("tmMsg", "支付取消");
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callback) + "')");
                }
            });
        } else if (payType == 2) {
            TMPayUtil.gotoPay(mContext, payType, GsonUtil.gson.toJson(data), new TMPayUtil.PayResult() {
                @Override
                public void paySuccess() {
                    callback.addProperty("tmCode", 200);
                    callback.addProperty("tmMsg", "支付成功");
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callback) + "')");
                }

                @Override
                public void payFailed() {
                    callback.addProperty("tmCode", 400);
                    callback.addProperty("tmMsg", "支付失败");
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callback) + "')");
                }

                @Override
                public void payCancel() {
                    callback.addProperty("tmCode", 300);
                    callback.addProperty("tmMsg", "支付取消");
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callback) + "')");
                }
            });
        }

    }

    /**
     * 支持的支付类型（检测微信和支付宝是否安装）
     */
    protected void tmSupportPayPlatformTypes(WebView webView) {
        // payPlatforms lists 1 when isAliPayInstalled is true and 2 when the WeChat package is
        // installed, giving [], [1], [2] or [1,2]; tmCode is 200 when the list is non-empty and
        // 300 when it is empty.
        JsonObject callback = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        boolean isAliPayInstalled = isAliPayInstalled(mContext);
        if (isAliPayInstalled) {
            jsonArray.add(1);
        }
        boolean isWXAppInstalled = isWXAvailable(mContext);
        if (isWXAppInstalled) {
            jsonArray.add(2);
        }
        int size = jsonArray.size();
        if (size > 0) {
            callback.addProperty("tmCode", 200);
            callback.addProperty("tmMsg", "获取成功");
        } else {
            callback.addProperty("tmCode", 300);
            callback.addProperty("tmMsg", "用户未安装支付宝和微信");
        }

        callback.add("payPlatforms", jsonArray);
        webView.loadUrl("javascript:tmSupportPayPlatformTypesCallback('" + GsonUtil.gson.toJson(callback) + "')");
    }

    /**
     * 检测是否安装微信APP
     */
    public boolean isWXAvailable(Context context) {
        // Searches the installed package list for the package name "com.tencent.mm"; any exception
        // while reading the list yields false.
        try {
            List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
            if (packageInfoList != null) {
                for (int i = 0; i < packageInfoList.size(); i++) {
                    if (packageInfoList.get(i).packageName.equals("com.tencent.mm"))
                        return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    //标记：当前需要前台回调刷新的页面url
    public void startLoadBecomeActivePageUrl(WebView webView) {
        // Loads the stored URL once and then clears it, so a later call does nothing until
        // tmBecomeActiveShowPage stores a new URL.
        if (!TextUtils.isEmpty(mBecomeActivePageUrl)) {
            webView.loadUrl(mBecomeActivePageUrl);
            mBecomeActivePageUrl = "";
        }
    }

    /**
     * 选择资源（拍照、图片、视频等）
     */
    public void tmChooseResource(WebView webView, JsonObject data) {
        if (data == null) {
            return;
        }

        // Both storage and camera are needed; when either is missing, permission is requested and
        // the method returns without posting, so the page gets no tmChooseResourceCallback for
        // this call.
        if (!AndPermission.hasPermission(mContext, Permission.STORAGE) || !AndPermission.hasPermission(mContext, Permission.CAMERA)) {
            AndPermission.with(mContext)
                    .requestCode(TMConstant.REQ_CODE_GET_PERMISSION)
                    .permission(Permission.STORAGE, Permission.CAMERA)
                    .start();
            return;
        }
        // The choosing happens in whatever subscribes to ChooseResourceEvent; the event carries
        // the WebView, the request data and mUniquenessUUID, and the result is expected back
        // through tmChooseResourceCallback.
        ChooseResourceEvent chooseResourceEvent = new ChooseResourceEvent();
        chooseResourceEvent.setWebView(webView);
        chooseResourceEvent.setData(data);
        chooseResourceEvent.setUniquenessUUID(mUniquenessUUID);
        EventBus.getDefault().post(chooseResourceEvent);
    }

    /**
     * Posts to the UI thread itself, so callers may invoke it from any thread. data is an array
     * holding the single url, and a null url becomes a JSON null inside it.
     */
    public void tmChooseResourceCallback(WebView webView, int code, String msg, String url) {
        ((Activity) mContext).runOnUiThread(() -> {
            JsonObject callback = new JsonObject();
            callback.addProperty("tmCode", code);
            callback.addProperty("tmMsg", msg);
            JsonArray dataArray = new JsonArray();
            dataArray.add(url);
            callback.add("data", dataArray);
            webView.loadUrl("javascript:tmChooseResourceCallback('" + jsArg(GsonUtil.gson.toJson(callback)) + "')");
        });
    }

    /**
     * 获取三方授权码(微信未做)
     */
    protected void getServiceAuthCode(WebView webView, JsonObject data) {
        // Without "serviceType" and a "serviceParams" object the request is dropped with no reply.
        if (!data.has("serviceType") || !data.has("serviceParams") || !data.get("serviceParams").isJsonObject()) {
            return;
        }
        int serviceType = data.get("serviceType").getAsInt();
        JsonObject serviceParams = data.get("serviceParams").getAsJsonObject();
        Set<String> keys = serviceParams.keySet();
        StringBuilder paramStr = new StringBuilder();
        for (String key : keys) {
            // Builds a query string from the parameters in order: {"a":"1","b":"2"} gives
            // "a=1&b=2&", and the trailing "&" is removed below.
            paramStr.append(key).append("=").append(serviceParams.get(key).getAsString()).append("&");
        }

        // An empty serviceParams object builds nothing and returns without a callback.
        if (paramStr.length() <= 0) {
            return;
        }

        paramStr.deleteCharAt(paramStr.length() - 1);

        // Only serviceType 1 is handled; other types build the query string and then return
        // without any reply.
        if (serviceType == 1) {
            if (!isAliPayInstalled(mContext)) {
                JsonObject errCallBack = new JsonObject();
                errCallBack.addProperty("tmCode", 100);
                errCallBack.addProperty("tmMsg", "请安装支付宝后再试");
                errCallBack.add("data", new JsonObject());
                webView.loadUrl("javascript:getServiceAuthCodeCallback('" + GsonUtil.gson.toJson(errCallBack) + "')");
                return;
            }

            getAliPayAuthCode((Activity) mContext, paramStr.toString(), (code, msg, info) -> {
                JsonObject json = new JsonObject();
                JsonObject infoJson = bundleToJson(info);
                // OpenAuthTask.OK becomes tmCode 200. Any other result code is passed through
                // unchanged, along with the message and the result bundle converted to JSON.
                if (code == OpenAuthTask.OK && infoJson != null) {
                    json.addProperty("tmCode", 200);
                } else {
                    json.addProperty("tmCode", code);
                }
                json.addProperty("tmMsg", msg);
                json.add("data", infoJson);
                webView.loadUrl("javascript:getServiceAuthCodeCallback('" + jsArg(GsonUtil.gson.toJson(json)) + "')");
            });
        }
    }

    public void getAliPayAuthCode(Activity activity, String authInfo, GetServiceAuthCodeCallback authCodeCallback) {

        // The auth info is appended unchanged as the query of the authorization page URL sent in
        // bizParams["url"].
        Map<String, String> bizParams = new HashMap<>();
        bizParams.put("url", "https://authweb.alipay.com/auth?" + authInfo);
        // 通过OpenAuthTask调用OpenAuthTask.execute接口，拉起授权页面
        String schemeId = "tmapp_alipay_" + activity.getPackageName();
        // Holds the activity weakly, so the result is forwarded only while the activity can still
        // be reached; a collected activity makes the result disappear without calling back.
        WeakReference<Context> ctxRef = new WeakReference<>(activity);

        // The scheme id is "tmapp_alipay_" plus this app's package name and must match a scheme
        // the app registers to receive the return from the auth page.
        OpenAuthTask task = new OpenAuthTask(activity);
        task.execute(schemeId, OpenAuthTask.BizType.AccountAuth, bizParams, new OpenAuthTask.Callback() {
            @Override
            public void onResult(int resultCode, String resultMsg, Bundle result) {
                Context context = ctxRef.get();
                if (context != null) {
                    if (authCodeCallback != null) {
                        authCodeCallback.getServiceAuthCodeCallback(resultCode, resultMsg, result);
                    }
                }
            }
        }, false);
    }

    /**
     * 判断是否安装支付宝
     *
     * @return true 为已安装
     */
    private boolean isAliPayInstalled(Context context) {
        // Detects the app by whether any installed activity resolves an ACTION_VIEW intent for
        // this URI scheme; a null component means none does.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    private JsonObject bundleToJson(Bundle bundle) {
        // A null bundle gives an empty object, never null. Every value is turned into text with
        // String.valueOf, so a number 5 becomes "5" and a null value becomes "null".
        JsonObject json = new JsonObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            json.addProperty(key, String.valueOf(bundle.get(key)));
        }

        return json;
    }

    /**
     * 扩展方法
     */
    public void extendMethod(WebView webView, String fcName, JsonObject data) {
    }

    public String getReferer() {
        // Holds the "androidReferer" stored by tmBecomeActiveShowPage, or a value set by
        // setReferer, whichever was written last.
        return mReferer;
    }

    public void setReferer(String referer) {
        this.mReferer = referer;
    }

    public String getBecomeActivePageUrl() {
        return mBecomeActivePageUrl;
    }

    public void setBecomeActivePageUrl(String becomeActivePageUrl) {
        this.mBecomeActivePageUrl = becomeActivePageUrl;
    }

    // 将分享平台回调的类型转换为js约定的类型
    private int getType(int type) {
        // Maps share callback action codes to the page's type values: 21 gives 4, 11 or 12 gives
        // 2, 13 or 14 gives 1, 15 gives 3, and any other code also gives 2.
        switch (type) {
            case 21:
                return 4;
            case 11:
            case 12:
                return 2;
            case 13:
            case 14:
                return 1;
            case 15:
                return 3;
            default:
                return 2;
        }
    }
}
