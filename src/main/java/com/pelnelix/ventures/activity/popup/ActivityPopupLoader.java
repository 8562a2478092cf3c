package com.pelnelix.ventures.activity.popup;

import android.content.Context;

/**
 * 首页活动弹窗: 启动时保存弹窗列表和随机弹出设置, 供首页弹出
 */
public class ActivityPopupLoader {

    private static final String SP_NAME = "activity_popup";
    private static final ActivityPopupLoader INSTANCE = new ActivityPopupLoader();

    public static ActivityPopupLoader getInstance() {
        return INSTANCE;
    }

    /**
     * @param random 服务端配置 appPopupRandom
     */
    public void savePopupRandom(Context context, int random) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("popup_random", random).apply();
    }

    /**
     * @param response 弹窗列表接口的原始返回
     */
    public void savePopupList(Context context, String response) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("popup_list", response).apply();
    }
}
