/*
 * Reads a flag from the query string of a link and turns relative server paths into full addresses
 * by putting the base URL in front.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.pelnelix.ventures.config.TMServerConfig;

/**
 * 链接处理
 */
public class UrlUtil {

    /**
     * 链接参数 isNewJS=1 (或 isnewjs=1) 表示用新版网页容器打开
     */
    public static boolean isNewJS(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        // getQueryParameter throws on opaque URIs such as mailto: links, so these count as not
        // set.
        if (uri.isOpaque()) return false;
        return "1".equals(uri.getQueryParameter("isNewJS")) || "1".equals(uri.getQueryParameter("isnewjs"));
    }

    /**
     * 服务端返回的相对地址补全为完整地址; 已是完整地址(含 http 或 .com)的原样返回
     */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("http") || url.contains(".com")) {
            return url;
        }
        // For example, "/img/a.png" becomes BASE_URL followed by "/img/a.png", with no slash added
        // or removed.
        return TMServerConfig.BASE_URL + url;
    }
}
