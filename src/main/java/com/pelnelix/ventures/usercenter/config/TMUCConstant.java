/*
 * Constants that the user center shares: the registration channel, the suffix of the web container
 * action, the login-type and validate-code-type codes, the preference file and key names, and the
 * bundle argument keys.
 */
package com.pelnelix.ventures.usercenter.config;

/**
 * 用户中心常量
 */
public class TMUCConstant {

    /** 登录/注册来源渠道 */
    public static final String CHANNEL_SOURCE = "android";

    /** 网页容器的隐式action: 包名 + WEB_CONTAINER */
    public static final String WEB_CONTAINER = ".web.container";

    /**
     * Login modes as int codes; the three values are distinct and 3 combines password and code.
     */
    public static final class LoginType {
        public static final int TYPE_LOGIN_BY_PASSWORD = 1;
        public static final int TYPE_LOGIN_BY_VALIDATE_CODE = 2;
        /** 密码+验证码 */
        public static final int TYPE_LOGIN_BY_DOUBLE = 3;
    }

    /** 验证码用途 */
    public static final class ValidateCodeType {
        public static final int TYPE_LOGIN = 1;
        public static final int TYPE_VALIDATE_NEW_MOBILE = 2;
    }

    public static final class SpKey {
        /**
         * Name of the preference file; the keys below are entries inside it.
         */
        public static final String SP_NAME = "tm_user_center";
        public static final String SP_KEY_MOBILE = "mobile";
        public static final String SP_KEY_AVATAR = "avatar";
        public static final String SP_KEY_LOGIN_TYPE = "login_type";
    }

    public static final class BundleParam {
        /**
         * Keys for arguments passed in a Bundle when a screen is opened.
         */
        public static final String SHOW_BACK_BUTTON = "show_back_button";
        public static final String USER_CENTER_FUNCTION_LIST = "user_center_function_list";
    }
}
