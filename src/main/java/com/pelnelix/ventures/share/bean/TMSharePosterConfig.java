package com.pelnelix.ventures.share.bean;

/**
 * Share-poster config: background image bg_img and the app logo (a local resource id).
 */
public class TMSharePosterConfig {
    private String bg_img;
    private int app_logo;

    public String getBg_img() {
        return bg_img;
    }

    public void setApp_logo(int app_logo) {
        this.app_logo = app_logo;
    }
}
