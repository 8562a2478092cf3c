/*
 * Result of sending a verification code: the server's code and message, read-only.
 */
package com.pelnelix.ventures.bean;

/**
 * 发送验证码的结果
 */
public class TMValidateCode {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
