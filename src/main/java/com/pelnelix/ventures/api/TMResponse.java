package com.pelnelix.ventures.api;

/**
 * 只带 code 和 msg 的返回内容
 */
public class TMResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** 同 {@link #getMsg()} */
    public String getMessage() {
        return msg;
    }
}
