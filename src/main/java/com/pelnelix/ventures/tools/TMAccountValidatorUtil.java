/*
 * Validates mobile number format.
 */
package com.pelnelix.ventures.tools;

import java.util.regex.Pattern;

/**
 * 账号格式校验
 */
public class TMAccountValidatorUtil {

    /** 中国大陆手机号: 1开头, 第二位3-9, 共11位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Null gives false; 13812345678 passes, and 12812345678 fails on its second digit.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
