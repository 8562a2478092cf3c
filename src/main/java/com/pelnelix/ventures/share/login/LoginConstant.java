package com.pelnelix.ventures.share.login;

/**
 * 第三方登录配置。某平台的 APP_ID 为空时, 该平台的登录与绑定入口不显示
 */
public class LoginConstant {
    public static String WX_APP_ID = "";
    public static String WX_APP_SECRET = "";
    /** 微信开放平台接口地址: 用授权码换取 access_token 与用户信息 */
    public static String WX_API_URL = "https://api.weixin.qq.com";
    public static String QQ_APP_ID = "";
    public static String WB_APP_ID = "";
}
