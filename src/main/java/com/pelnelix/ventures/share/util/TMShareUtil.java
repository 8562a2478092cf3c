/*
 * Shows a bottom-sheet share panel for a link and sends the chosen share through the WeChat SDK
 * for types 11 and 12, or through ShareSDK for 13, 14, 15 and 21. One shared instance holds the
 * latest context, plus the listener and type of the most recent share, which goWXApp also sets.
 * Its getters expose these so a WeChat result can be routed back later. Link fields are read by
 * name after the TMLinkShare is converted to JSON with the shared Gson, and missing fields become
 * empty strings.
 */
package com.pelnelix.ventures.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.tools.GsonUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.ShortMessage;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;

/**
 * 分享：底部分享面板（全部平台 / 仅微信 / 仅QQ）。微信走微信 SDK，结果经 wxapi.WXEntryActivity 交回
 * 本类保存的回调；其他平台走 ShareSDK。回调里的 int 为分享类型（11 微信 12 朋友圈 13 QQ 14 QQ空间 15 微博 21 短信）
 */
public class TMShareUtil {
    /**
     * Gives the panel order and the index into NAMES: position i names type ALL[i], so 13 at index
     * 2 shows QQ.
     */
    private static final int[] ALL = {11, 12, 13, 14, 15, 21};
    private static final int[] WECHAT_ONLY = {11, 12};
    private static final int[] QQ_ONLY = {13, 14};
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "微博", "短信"};
    private static TMShareUtil instance;

    /**
     * Weakly held so the singleton does not keep a context alive. It is replaced on every
     * getInstance call, and get() returns null once the context is collected.
     */
    private WeakReference<Context> mContext;
    private PlatformActionListener platformActionListener;
    private int mIntentType;

    /**
     * Creates the instance on the first call and rebinds it to the given context on every call, so
     * the panel and the WeChat api use the context passed most recently.
     */
    public static TMShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TMShareUtil();
        }
        instance.mContext = new WeakReference<>(context);
        return instance;
    }

    /**
     * 最近一次分享的回调（微信的结果由 WXEntryActivity 交给它）
     */
    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    /**
     * 最近一次分享的类型
     */
    public int getIntentType() {
        return mIntentType;
    }

    public void shareLink(TMLinkShare linkShare, PlatformActionListener listener) {
        showPanel(ALL, linkShare, null, listener);
    }

    /**
     * @param thumb 缩略图；为空时按链接的缩略图地址加载
     */
    public void shareWechatOnlyLink(TMLinkShare linkShare, Bitmap thumb, PlatformActionListener listener) {
        showPanel(WECHAT_ONLY, linkShare, thumb, listener);
    }

    public void shareQQOnlyLink(TMLinkShare linkShare, PlatformActionListener listener) {
        showPanel(QQ_ONLY, linkShare, null, listener);
    }

    /**
     * 打开微信小程序
     *
     * @param type 0 正式版，1 开发版，2 体验版
     */
    public void goWXApp(String username, String path, int type, PlatformActionListener listener) {
        // Records the listener and type 11, the same values a WeChat session share leaves behind.
        platformActionListener = listener;
        mIntentType = 11;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;
        req.miniprogramType = type;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext.get(), LoginConstant.WX_APP_ID, false);
        // A missing WeChat app and a refused send both report the same error, through a fresh
        // WeChat platform object.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            listener.onError(new WeChat(), 11, new Throwable("未安装微信"));
        }
    }

    private void showPanel(int[] types, TMLinkShare linkShare, Bitmap thumb, PlatformActionListener listener) {
        Context context = mContext.get();
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout panel = new LinearLayout(context);
        // 16dp in pixels, for example 48 at density 3, used as the vertical padding of the panel
        // and of each item.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(0, padding, 0, padding);
        for (int type : types) {
            TextView item = new TextView(context);
            item.setText(NAMES[indexOf(type)]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            // Each item closes the sheet and then shares with the type captured from its own loop
            // iteration.
            item.setOnClickListener(v -> {
                dialog.dismiss();
                share(type, linkShare, thumb, listener);
            });
            // Width 0 with weight 1 splits the row evenly, so the two WECHAT_ONLY items each take
            // half.
            panel.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setContentView(panel);
        dialog.show();
    }

    private void share(int type, TMLinkShare linkShare, Bitmap thumb, PlatformActionListener listener) {
        // Stored before dispatch, so getPlatformActionListener and getIntentType reflect this
        // share while it is still in progress.
        platformActionListener = listener;
        mIntentType = type;
        JsonObject link = GsonUtil.gson.toJsonTree(linkShare).getAsJsonObject();
        if (type == 11 || type == 12) {
            String thumbUrl = value(link, "thumb");
            // A supplied bitmap, or an empty thumb URL, skips loading. Otherwise the URL is
            // fetched at 120 by 120, and the share goes out with that image, or without a
            // thumbnail if loading fails.
            if (thumb != null || TextUtils.isEmpty(thumbUrl)) {
                shareWechat(type, link, thumb, listener);
                return;
            }
            Glide.with(mContext.get()).asBitmap().load(thumbUrl).override(120, 120).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    shareWechat(type, link, resource, listener);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    shareWechat(type, link, null, listener);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            return;
        }
        Platform platform = platform(type);
        // ShareSDK's action code is replaced by the share type, so the caller sees 13 to 21 in
        // place of the SDK action value.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                listener.onComplete(platform, type, res);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                listener.onError(platform, type, throwable);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                listener.onCancel(platform, type);
            }
        });
        Platform.ShareParams params = new Platform.ShareParams();
        // Every ShareSDK target gets the same webpage params: url serves as both the link and the
        // title link, and thumb as the image URL.
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(value(link, "title"));
        params.setTitleUrl(value(link, "url"));
        params.setText(value(link, "description"));
        params.setUrl(value(link, "url"));
        params.setImageUrl(value(link, "thumb"));
        platform.share(params);
    }

    private void shareWechat(int type, JsonObject link, Bitmap thumb, PlatformActionListener listener) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(value(link, "url")));
        message.title = value(link, "title");
        message.description = value(link, "description");
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp keeps transaction strings distinct between sends.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // 11 goes to a chat session; 12, the only other type routed here, posts to Moments.
        req.scene = type == 11 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext.get(), LoginConstant.WX_APP_ID, false);
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            listener.onError(platform(type), type, new Throwable("未安装微信"));
        }
    }

    /**
     * 21 and any unlisted value fall through to ShortMessage.
     */
    private static Platform platform(int type) {
        switch (type) {
            case 11:
                return new WeChat();
            case 12:
                return new WechatMoments();
            case 13:
                return new QQ();
            case 14:
                return new QZone();
            case 15:
                return new Weibo();
            default:
                return new ShortMessage();
        }
    }

    /**
     * Returns -1 when type is absent. Every type in the panel arrays is also in ALL, so NAMES
     * lookups stay in range.
     */
    private static int indexOf(int type) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i] == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Absent keys and JSON null both give an empty string, and a primitive value is returned as
     * its string form.
     */
    private static String value(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
