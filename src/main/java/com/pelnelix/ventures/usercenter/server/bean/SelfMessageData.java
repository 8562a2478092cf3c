/*
 * Holds one reply to the member as parsed from the server: who replied, the reply body, a
 * ready-made relative time text, the member's own comment or the content title, and android_info
 * or url for opening it.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * One reply addressed to the member. status 0 = unread, 1 = read; type 1 = reply to the
 * member's comment my_comments, otherwise to the content title.
 */
public class SelfMessageData {
    private int id;
    private int status;
    private int type;
    private String replier;
    private String from_now_time;
    private String body;
    private String my_comments;
    private String title;
    private String android_info;
    private String url;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only setter, so status is the one field that can change after parsing, e.g. from 0 to 1
     * locally.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public String getReplier() {
        return replier;
    }

    public String getFrom_now_time() {
        return from_now_time;
    }

    public String getBody() {
        return body;
    }

    public String getMy_comments() {
        return my_comments;
    }

    public String getTitle() {
        return title;
    }

    public String getAndroid_info() {
        return android_info;
    }

    public String getUrl() {
        return url;
    }
}
