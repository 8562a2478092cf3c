package com.pelnelix.ventures.networkV2.model;

/**
 * 返回内容 {code, msg, data}, data 为对象
 */
public class TMBaseObjectModel<T> {

    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }
}
