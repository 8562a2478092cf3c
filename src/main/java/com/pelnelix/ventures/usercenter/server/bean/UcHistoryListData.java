package com.pelnelix.ventures.usercenter.server.bean;

/**
 * One footprint (history) row; extend is the JSON text describing the content to open,
 * is_title marks a date heading row.
 */
public class UcHistoryListData {
    private String id;
    private String title;
    private String extend;
    private boolean is_title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getExtend() {
        return extend;
    }

    public void setIs_title(boolean is_title) {
        this.is_title = is_title;
    }
}
