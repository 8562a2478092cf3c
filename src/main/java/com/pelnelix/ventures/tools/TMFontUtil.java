/*
 * Applies a named font weight to a TextView through one shared instance.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 文字字重
 */
public class TMFontUtil {

    public enum TMFONT_TEXT_STYLE {
        TM_FONT_MEDIUM
    }

    private static final TMFontUtil INSTANCE = new TMFontUtil();

    public static TMFontUtil getInstance() {
        return INSTANCE;
    }

    public void setTextStyle(Context context, TextView textView, TMFONT_TEXT_STYLE style) {
        // A null view is ignored. Only TM_FONT_MEDIUM changes the typeface, using the medium
        // sans-serif family at normal style.
        if (textView == null) return;
        if (style == TMFONT_TEXT_STYLE.TM_FONT_MEDIUM) {
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }
}
