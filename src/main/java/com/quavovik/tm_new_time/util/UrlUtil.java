/*
 * Builds page addresses from the current server base URL. It also parses a URL's query string into
 * a JSON object of decoded name and value pairs.
 */
package com.quavovik.tm_new_time.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;

import java.net.URLDecoder;

/**
 * 页面地址
 */
public class UrlUtil {
    /** 新时代首页（启动时服务器地址会变，用时再取） */
    public static String newTimeUrl() {
        return TMServerConfig.BASE_URL + "/h5/newtime/index.html";
    }

    /** NM 入口页 */
    public static String nmgUrl() {
        return TMServerConfig.BASE_URL + "/h5/nmg/index.html";
    }

    /**
     * url 的查询参数转为 json（值已解码）；没有参数时为空对象
     */
    public static JsonObject urlSplit(String url) {
        JsonObject json = new JsonObject();
        int start = TextUtils.isEmpty(url) ? -1 : url.indexOf('?');
        if (start < 0) {
            return json;
        }
        // Everything after the first '?' is the query, and any fragment after '#' is cut off, so
        // "a?x=1#top" gives {"x":"1"}.
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs that have no '=' or an empty name, such as "flag" or "=v". Only
            // the first '=' splits, so "c=a=b" gives c = "a=b". For a repeated name, the last
            // value wins, because addProperty replaces.
            if (eq > 0) {
                json.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return json;
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns '+' into a space. A malformed escape such as "%zz" throws, and
            // the raw text is kept.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
