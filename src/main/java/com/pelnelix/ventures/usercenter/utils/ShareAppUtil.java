/*
 * Builds a link share for the app from locally saved values and hands it to the shared share
 * utility, which reports the outcome as a short toast. The title comes from its own preferences
 * file and the thumbnail from a JSON share config parsed with Gson. The link is the server base
 * address.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMSharePosterConfig;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享本应用: 打开分享面板, 标题为启动时保存的应用名 (APP_NAME, 没有时为资源名), 链接为服务端地址,
 * 缩略图为启动时保存的分享配置 (tm_share_config) 的背景图. 不生成海报
 */
public class ShareAppUtil {

    public static void shareApp(Context context) {
        // If no config was saved, Gson returns null for the missing string, and the share goes out
        // without a thumbnail.
        TMSharePosterConfig config = GsonUtil.gson.fromJson(TMSharedP.getString(context,
                TMConstant.SharedPreferences.SPF_NAME, TMConstant.SharedPreferences.SPF_SHARE_CONFIG), TMSharePosterConfig.class);
        TMLinkShare linkShare = new TMLinkShare();
        // The resource app name is used only when the app_name preferences file has no app_name
        // key.
        linkShare.setTitle(context.getSharedPreferences("app_name", Context.MODE_PRIVATE)
                .getString("app_name", context.getString(R.string.app_name)));
        linkShare.setUrl(TMServerConfig.BASE_URL);
        if (config != null) {
            linkShare.setThumb(config.getBg_img());
        }
        TMShareUtil.getInstance(context).shareLink(linkShare, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                toast(context, "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                toast(context, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                toast(context, "取消分享");
            }
        });
    }

    /**
     * 分享结果可能在其他线程回调
     */
    private static void toast(Context context, String text) {
        // Posting to the main looper's Handler lets each share callback show its toast whatever
        // thread it runs on.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
