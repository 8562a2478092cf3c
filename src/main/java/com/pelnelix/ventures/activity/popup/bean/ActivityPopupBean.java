package com.pelnelix.ventures.activity.popup.bean;

/**
 * One home-page popup; image_url is its picture.
 */
public class ActivityPopupBean {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
