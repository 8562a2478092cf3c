package com.pelnelix.ventures.usercenter.server.bean;

/**
 * One notice or reminder: title, push time, content and an optional detail url.
 */
public class UcMessageListData {
    private String title;
    private String push_time;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPush_time() {
        return push_time;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
