package com.pelnelix.ventures.usercenter.server.bean;

/**
 * One favourite; extend is the JSON text describing the content to open.
 */
public class UcCollectionListData {
    private String extend;

    public String getExtend() {
        return extend;
    }
}
