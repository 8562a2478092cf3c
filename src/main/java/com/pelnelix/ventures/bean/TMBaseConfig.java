/*
 * Holds the base settings from the bundled assets file: server address, SSL options, the remote
 * config file and its reload interval, the font choice, the site code, and the app ids for
 * third-party login and sharing. Every field has only a getter and nothing in this class sets
 * them, so the values come from whatever fills the object from that file.
 */
package com.pelnelix.ventures.bean;

/**
 * 打包在 assets/TMBaseConfig.geojson 中的基础配置
 */
public class TMBaseConfig {

    /** 服务器地址 */
    private String domain;
    private boolean needSSL;
    private String sslPassword;
    /** 远程配置文件名 */
    private String configFile;
    /** 配置刷新间隔(分钟) */
    private int reloadTime;
    /** "2" 时使用宋体 */
    private String typeface;
    private String siteCode;
    /** 第三方登录(与分享)的 APP_ID: 微信, QQ, 微博; 为空时不显示该平台 */
    private String wxAppId;
    private String qqAppId;
    private String wbAppId;

    public String getDomain() {
        return domain;
    }

    public boolean isNeedSSL() {
        return needSSL;
    }

    public String getSslPassword() {
        return sslPassword;
    }

    public String getConfigFile() {
        return configFile;
    }

    public int getReloadTime() {
        return reloadTime;
    }

    public String getTypeface() {
        return typeface;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWbAppId() {
        return wbAppId;
    }
}
