/*
 * Holds the theme and title text colors in one instance, starting from built-in defaults until
 * initTMConfigColors replaces them from saved config.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * 配置下发的主题色和标题文字色, 由 {@link #initTMConfigColors(Context)} 从本地保存的配置读入
 */
public class TMColorUtil {

    private static final TMColorUtil INSTANCE = new TMColorUtil();

    private int themeColor = 0xFFE53935;
    private int titleBarTextColor = Color.WHITE;

    public static TMColorUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 读取保存的颜色; 无法解析的颜色保持原值
     */
    public void initTMConfigColors(Context context) {
        // Each color is parsed separately, so a bad theme value still lets the title color update.
        themeColor = parse(TMSharedPUtil.getTMThemeColor(context), themeColor);
        titleBarTextColor = parse(TMSharedPUtil.getTMTitleTextColor(context), titleBarTextColor);
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getTitleBarTextColor() {
        return titleBarTextColor;
    }

    /**
     * Returns defColor whenever parseColor rejects the string with IllegalArgumentException, for
     * example an unknown name such as abc.
     */
    private static int parse(String color, int defColor) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defColor;
        }
    }
}
