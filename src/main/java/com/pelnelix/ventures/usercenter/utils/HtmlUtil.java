/*
 * Turns server HTML fragments into a full mobile page for display, and passes cache clearing to
 * TMCacheManager.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;

import com.pelnelix.ventures.tools.TMCacheManager;

/**
 * 文章富文本的展示
 */
public class HtmlUtil {

    /**
     * 把接口返回的HTML片段包成适配手机屏幕的完整页面: 图片和视频不超出屏幕宽度
     */
    public static String getResultHtml(Context context, String html) {
        // A null html gives an empty body; context is not read, and the fragment is inserted as
        // is, without escaping.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\">"
                + "<style>body{margin:12px;word-wrap:break-word;}img,video{max-width:100%;height:auto;}</style>"
                + "</head><body>" + (html == null ? "" : html) + "</body></html>";
    }

    public static void clearWebViewCache(Context context) {
        TMCacheManager.clearWebViewCache(context);
    }
}
