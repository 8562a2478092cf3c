package com.pelnelix.ventures.usercenter.server.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The current member's extra data (third-party names, edit times, points config), held once for
 * the whole app. parsingMessage replaces it with the member data the server sent; clear empties
 * it. An edit time of 0 means never edited.
 */
public class MemberInfo {
    private static MemberInfo instance;

    private long mobileEditTine;
    private long wbEditTime;
    private long wxEditTime;
    private long qqEditTime;
    private String wbName;
    private String qqName;
    private String wxName;
    private PointConfig pointConfig = new PointConfig();

    public static MemberInfo getInstance() {
        if (instance == null) {
            instance = new MemberInfo();
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public void parsingMessage(JsonObject data) {
        instance = new Gson().fromJson(data, MemberInfo.class);
    }

    public PointConfig getPointConfig() {
        return pointConfig;
    }

    public long getMobileEditTine() {
        return mobileEditTine;
    }

    public long getWbEditTime() {
        return wbEditTime;
    }

    public long getWxEditTime() {
        return wxEditTime;
    }

    public long getQqEditTime() {
        return qqEditTime;
    }

    public String getWbName() {
        return wbName;
    }

    public String getQqName() {
        return qqName;
    }

    public String getWxName() {
        return wxName;
    }
}
