package com.pelnelix.ventures.usercenter.server.bean;

/**
 * One user-centre advert: image, target (form 0 = url, 1 = native page android_info with param,
 * a JSON array text of key/value pairs) and is_login_skip 1 = needs login.
 */
public class BannerBean {
    private String image;
    private int is_login_skip;
    private String url;
    private int form;
    private String android_info;
    private String param;

    public String getImage() {
        return image;
    }

    public int getIs_login_skip() {
        return is_login_skip;
    }

    public String getUrl() {
        return url;
    }

    public int getForm() {
        return form;
    }

    public String getAndroid_info() {
        return android_info;
    }

    public String getParam() {
        return param;
    }
}
