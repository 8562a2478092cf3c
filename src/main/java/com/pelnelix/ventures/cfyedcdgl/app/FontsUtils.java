/*
 * Loads a font from assets and, by reflection, stores it in one of Typeface's static fields, so
 * later reads of that field get the new font; any failure is only logged.
 */
package com.pelnelix.ventures.cfyedcdgl.app;

import android.content.Context;
import android.graphics.Typeface;

import com.pelnelix.ventures.log.TMLog;

import java.lang.reflect.Field;

/**
 * 替换系统默认字体
 */
public class FontsUtils {

    /**
     * 用 assets 中的字体替换 Typeface 的静态字段(如 "MONOSPACE"), 之后用到该字体的控件都显示新字体
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            // Needed because the named field may not be public.
            field.setAccessible(true);
            // The null target works because the field is static.
            field.set(null, typeface);
        } catch (Exception e) {
            TMLog.e("FontsUtils", "setDefaultFont: " + e.getMessage());
        }
    }
}
