/*
 * Reports whether a string is made only of ASCII digits 0-9. A null string, an empty string or one
 * like "12a" gives false.
 */
package com.quavovik.tm_new_time.util;

/**
 * 数字判断
 */
public class NumberUtil {

    /**
     * 是否全为数字（空串不是）
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
