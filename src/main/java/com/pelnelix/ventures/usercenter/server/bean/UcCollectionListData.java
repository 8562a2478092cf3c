package com.pelnelix.ventures.usercenter.server.bean;

/**
 * One favourite; extend is the JSON text describing the content to open.
 */
public class UcCollectionListData {
    private String id;
    private String title;
    private String extend;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getExtend() {
        return extend;
    }
}
