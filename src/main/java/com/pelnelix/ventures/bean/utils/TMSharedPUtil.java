/*
 * Reads and writes the app's saved state through TMSharedP, all in the one preferences file NAME.
 * The member is stored as Gson JSON, the base config as raw JSON text and the title-bar image as
 * Base64 PNG text; colors and switches are plain values. Each getter supplies its own fallback:
 * getTMUser and getTMBaseConfig return a fresh object instead of null, colors fall back to fixed
 * hex strings, and switches fall back to fixed booleans. clearTMUser removes the user and the
 * token together.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.config.TMConstant.SharedPreferences;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import java.io.ByteArrayOutputStream;

/**
 * 应用状态的读写: 用户, token, 基础配置, 协议, 主题与标题颜色, 标题栏背景图, 推送等开关;
 * 全部存放在 {@link SharedPreferences#SPF_NAME} 中
 */
public class TMSharedPUtil {

    /**
     * Single file name shared by every getter and setter here, so keys must stay distinct across
     * all of them.
     */
    private static final String NAME = SharedPreferences.SPF_NAME;

    public static TMUser getTMUser(Context context) {
        String json = TMSharedP.getString(context, NAME, SharedPreferences.SPF_USER_KEY);
        // An empty or missing value skips Gson; a null from either path is replaced on the next
        // line, so callers always get a TMUser.
        TMUser user = TextUtils.isEmpty(json) ? null : GsonUtil.gson.fromJson(json, TMUser.class);
        return user == null ? new TMUser() : user;
    }

    public static void saveTMUser(Context context, TMUser user) {
        // The whole member object is stored as one JSON string and replaced on every save.
        TMSharedP.putString(context, NAME, SharedPreferences.SPF_USER_KEY, GsonUtil.gson.toJson(user));
    }

    public static void clearTMUser(Context context) {
        // User and token are removed in one editor and applied together, so they disappear as a
        // pair; apply updates memory at once and writes to disk in the background.
        TMSharedP.getEditor(context, NAME).remove(SharedPreferences.SPF_USER_KEY)
                .remove(SharedPreferences.SPF_TOKEN_KEY).apply();
    }

    public static String getTMToken(Context context) {
        return TMSharedP.getString(context, NAME, SharedPreferences.SPF_TOKEN_KEY);
    }

    public static void saveTMToken(Context context, String token) {
        TMSharedP.putString(context, NAME, SharedPreferences.SPF_TOKEN_KEY, token);
    }

    public static String getTMBaseConfigString(Context context) {
        return TMSharedP.getString(context, NAME, SharedPreferences.SPF_BASE_CONFIG_KEY);
    }

    public static void saveTMBaseConfig(Context context, String config) {
        TMSharedP.putString(context, NAME, SharedPreferences.SPF_BASE_CONFIG_KEY, config);
    }

    public static TMBaseConfig getTMBaseConfig(Context context) {
        // Gson returns null for a null or empty string, which the next line turns into a default
        // TMBaseConfig.
        TMBaseConfig config = GsonUtil.gson.fromJson(getTMBaseConfigString(context), TMBaseConfig.class);
        return config == null ? new TMBaseConfig() : config;
    }

    public static boolean getTMAgreeAgreement(Context context) {
        // False until saveTMAgreeAgreement(true) has been stored.
        return TMSharedP.getBoolean(context, NAME, SharedPreferences.SPF_AGREE_AGREEMENT, false);
    }

    public static void saveTMAgreeAgreement(Context context, boolean agree) {
        TMSharedP.putBoolean(context, NAME, SharedPreferences.SPF_AGREE_AGREEMENT, agree);
    }

    public static String getTMThemeColor(Context context) {
        // Falls back to "#E53935" when nothing or an empty string is stored, so saving "" restores
        // the default.
        return getColor(context, SharedPreferences.SPF_THEME_COLOR_KEY, "#E53935");
    }

    public static void saveTMThemeColor(Context context, String color) {
        TMSharedP.putString(context, NAME, SharedPreferences.SPF_THEME_COLOR_KEY, color);
    }

    public static String getTMTitleTextColor(Context context) {
        // Same fallback rule as the theme color, with "#FFFFFF" as the default.
        return getColor(context, SharedPreferences.SPF_TITLE_TEXT_COLOR_KEY, "#FFFFFF");
    }

    public static void saveTMTitleTextColor(Context context, String color) {
        TMSharedP.putString(context, NAME, SharedPreferences.SPF_TITLE_TEXT_COLOR_KEY, color);
    }

    public static void saveTMStatusBarTextColor(Context context, String color) {
        TMSharedP.putString(context, NAME, SharedPreferences.SPF_STATUS_BAR_TEXT_COLOR_KEY, color);
    }

    public static void saveTMTitleBarRgbColor(Context context, String color) {
        TMSharedP.putString(context, NAME, SharedPreferences.SPF_TITLE_BAR_RGB_COLOR_KEY, color);
    }

    /**
     * 标题栏背景图, 以PNG存放; null 清除
     */
    public static void saveTMTitleBarColor(Context context, Bitmap bitmap) {
        // The empty string is what getTMTitleBarColor treats as no image, so passing null clears
        // the stored picture.
        String value = "";
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output; the full image
            // ends up in preferences.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // NO_WRAP keeps the Base64 text on one line, and the getter decodes with the same
            // flag.
            value = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        TMSharedP.putString(context, NAME, SharedPreferences.SPF_TITLE_BAR_BITMAP_KEY, value);
    }

    public static Bitmap getTMTitleBarColor(Context context) {
        String value = TMSharedP.getString(context, NAME, SharedPreferences.SPF_TITLE_BAR_BITMAP_KEY);
        if (TextUtils.isEmpty(value)) return null;
        // Reverses the save path from Base64 text to PNG bytes to a Bitmap; BitmapFactory returns
        // null if the bytes are not a decodable image.
        byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean getTMPush(Context context) {
        // Push defaults to true, unlike the other switches here, which default to false.
        return TMSharedP.getBoolean(context, NAME, SharedPreferences.SPF_PUSH_KEY, true);
    }

    public static void saveTMPush(Context context, boolean push) {
        TMSharedP.putBoolean(context, NAME, SharedPreferences.SPF_PUSH_KEY, push);
    }

    public static boolean getTMOnlyWiFiLoad(Context context) {
        return TMSharedP.getBoolean(context, NAME, SharedPreferences.SPF_ONLY_WIFI_LOAD_KEY, false);
    }

    public static void saveTMOnlyWiFiLoad(Context context, boolean onlyWiFi) {
        TMSharedP.putBoolean(context, NAME, SharedPreferences.SPF_ONLY_WIFI_LOAD_KEY, onlyWiFi);
    }

    public static boolean getTMListVideoAutoPlay(Context context) {
        return TMSharedP.getBoolean(context, NAME, SharedPreferences.SPF_LIST_VIDEO_AUTO_PLAY_KEY, false);
    }

    public static void saveTMListVideoAutoPlay(Context context, boolean autoPlay) {
        TMSharedP.putBoolean(context, NAME, SharedPreferences.SPF_LIST_VIDEO_AUTO_PLAY_KEY, autoPlay);
    }

    public static boolean getTMNight(Context context) {
        return TMSharedP.getBoolean(context, NAME, SharedPreferences.SPF_NIGHT_KEY, false);
    }

    /** 字体大小档位, 默认1(标准) */
    public static int getTMFontSize(Context context) {
        // Reads the same file directly through Context with MODE_PRIVATE rather than through
        // TMSharedP; level 1 applies until a value is stored.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(SharedPreferences.SPF_FONT_SIZE_KEY, 1);
    }

    public static void saveAppLogo(Context context, int logo) {
        TMSharedP.putInt(context, NAME, SharedPreferences.SPF_APP_LOGO, logo);
    }

    private static String getColor(Context context, String key, String defColor) {
        // Shared by the color getters; a null or empty value yields defColor.
        String color = TMSharedP.getString(context, NAME, key);
        return TextUtils.isEmpty(color) ? defColor : color;
    }
}
