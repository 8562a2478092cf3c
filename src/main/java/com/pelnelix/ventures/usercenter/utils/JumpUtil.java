/*
 * Opens pages from links or from JSON jump info. gotoNewPage reads src, native and paramStr, then
 * either starts the named Activity by reflection or fills a Bundle for the container; gotoNewJS,
 * gotoNewPageByWeb and gotoLink handle plain URLs. Container starts all go through startContainer,
 * which fires the implicit action package name + TMUCConstant.WEB_CONTAINER. Bundle type 1 carries
 * a class name in url, type 2 a web address made absolute by fullUrl.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.UserCenterAdvActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;

/**
 * 页面跳转: 原生页面按类名打开, 网页交给网页容器(隐式action: 包名 + WEB_CONTAINER)
 */
public class JumpUtil {

    private static final String TAG = "JumpUtil";
    /**
     * Class name that gotoNewJS puts in the container Bundle's url, with type 1 as for native
     * pages.
     */
    private static final String NEW_JS_FRAGMENT = "com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment";

    /**
     * 用新版网页容器打开链接; 链接含 "tenma02xsdwmjs_woryx" 时隐藏容器导航栏
     */
    public static void gotoNewJS(Context context, String url) {
        JsonObject param = new JsonObject();
        param.addProperty("urlStr", url);
        // url must not be null, since contains would throw; the marker string only adds the
        // hide-navigation flag.
        if (url.contains("tenma02xsdwmjs_woryx")) {
            param.addProperty("tmHideNavgation", 1);
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", NEW_JS_FRAGMENT);
        bundle.putString("param", GsonUtil.gson.toJson(param));
        bundle.putInt("type", 1);
        startContainer(context, bundle);
    }

    /**
     * 按 androidInfo 或推送/链接消息 ({"native":..,"src":..,"paramStr":..}) 打开页面; src 为 Activity 类名时直接打开,
     * 否则交给网页容器. 信息不全或打开失败返回 false
     */
    public static boolean gotoNewPage(Context context, String androidInfo) {
        try {
            JsonObject info = GsonUtil.gson.fromJson(androidInfo, JsonObject.class);
            if (info == null || !info.has("src") || TextUtils.isEmpty(info.get("src").getAsString())) {
                return false;
            }
            String src = info.get("src").getAsString();
            String nativeValue = info.has("native") ? info.get("native").getAsString() : "";
            // native counts only as the text "1" or "true"; getAsString turns {"native":1} and
            // {"native":true} into those, so both count.
            boolean isNative = "1".equals(nativeValue) || "true".equals(nativeValue);
            JsonElement paramJson = info.get("paramStr");
            // A string paramStr passes as is; an object or array passes as its JSON text, e.g. the
            // object {"id":3} becomes the text {"id":3}.
            String paramStr = paramJson == null ? "" : paramJson.isJsonPrimitive() ? paramJson.getAsString() : paramJson.toString();
            // If Class.forName fails, or anything else throws up to startActivity, the catch below
            // returns false.
            if (isNative && src.contains("Activity")) {
                Intent intent = new Intent(context, Class.forName(src));
                intent.putExtra("paramStr", paramStr);
                if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", isNative ? 1 : 2);
            bundle.putString("model_name", "");
            // A native src goes to the container as is; a web src is made absolute first.
            bundle.putString("url", isNative ? src : fullUrl(src));
            bundle.putString("param", paramStr);
            bundle.putString("paramStr", paramStr);
            return startContainer(context, bundle);
        } catch (Exception e) {
            Log.e(TAG, "gotoNewPage: " + e);
            return false;
        }
    }

    /**
     * 用网页容器打开链接; 相对地址补全服务端地址
     */
    public static void gotoNewPageByWeb(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("model_name", "");
        bundle.putString("url", fullUrl(url));
        startContainer(context, bundle);
    }

    /**
     * 相对链接补全服务端地址; 带 isNewJS=1 的交给网页容器, 其余在链接页打开
     */
    public static void gotoLink(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = UrlUtil.formatUrl(url);
        if (UrlUtil.isNewJS(url)) {
            gotoNewJS(context, url);
            return;
        }
        // Other links open UserCenterAdvActivity without FLAG_ACTIVITY_NEW_TASK, unlike
        // startContainer, so context should be an Activity here.
        Intent intent = new Intent(context, UserCenterAdvActivity.class);
        intent.putExtra("launchAdvertisingLinksAndroid", url);
        intent.putExtra("launchAdvertisingTitleAndroid", title);
        context.startActivity(intent);
    }

    private static String fullUrl(String url) {
        // Anything starting with "http", https included, is kept; e.g. "/a.html" becomes
        // TMServerConfig.BASE_URL + "/a.html".
        return url.startsWith("http") ? url : TMServerConfig.BASE_URL + url;
    }

    private static boolean startContainer(Context context, Bundle bundle) {
        Intent intent = new Intent(context.getPackageName() + TMUCConstant.WEB_CONTAINER);
        intent.putExtras(bundle);
        // Starting an Activity from a Context that is not an Activity needs a new task.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing container returns false instead of throwing; gotoNewPage hands this result on
        // to its caller.
        try {
            context.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(TAG, "no web container: " + e.getMessage());
            return false;
        }
    }
}
