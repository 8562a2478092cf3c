/*
 * Stores the popup settings fetched at startup in a private SharedPreferences file and later shows
 * one popup image in a dialog on the home page. savePopupRandom and savePopupList only write;
 * showPopup reads both keys, parses the stored raw response with Gson, chooses one entry and loads
 * its picture with Glide. showPopup does nothing unless savePopupList has stored a response with
 * code 200 and a non-empty data.list array.
 */
package com.pelnelix.ventures.activity.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.tools.GsonUtil;

import java.util.List;
import java.util.Random;

/**
 * 首页活动弹窗: 启动时保存弹窗列表和随机弹出设置, 供首页弹出
 */
public class ActivityPopupLoader {

    private static final String SP_NAME = "activity_popup";
    /**
     * Eagerly created singleton; it holds no state of its own, all data lives in the preferences
     * file.
     */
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

    /**
     * 首页弹出保存的一个弹窗: 第一个, appPopupRandom 为 1 时随机一个. 弹窗只显示图片, 可关闭
     */
    public void showPopup(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing key gives the empty default, which Gson parses to null, so the check below
        // returns early.
        JsonObject json = GsonUtil.gson.fromJson(sp.getString("popup_list", ""), JsonObject.class);
        // 保存的是原始返回, code 不是200时没有列表
        if (json == null || !json.has("code") || json.get("code").getAsInt() != 200
                || !json.has("data") || !json.getAsJsonObject("data").has("list")) {
            return;
        }
        List<ActivityPopupBean> list = GsonUtil.gson.fromJson(json.getAsJsonObject("data").get("list"),
                new TypeToken<List<ActivityPopupBean>>() {
                }.getType());
        if (list == null || list.isEmpty()) {
            return;
        }
        // Example: with popup_random 1 and three entries, nextInt(3) picks index 0, 1 or 2; any
        // other stored value, including the default 0 when nothing was saved, takes index 0.
        ActivityPopupBean popup = list.get(sp.getInt("popup_random", 0) == 1 ? new Random().nextInt(list.size()) : 0);
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        // the dialog lays the view out 0 high: the picture is loaded at its own size
        Glide.with(activity).load(popup.getImage_url()).override(Target.SIZE_ORIGINAL).into(imageView);
        // A null listener on the negative button still closes the dialog, since dialog buttons
        // dismiss it by default.
        new AlertDialog.Builder(activity).setView(imageView).setNegativeButton("关闭", null).show();
    }
}
