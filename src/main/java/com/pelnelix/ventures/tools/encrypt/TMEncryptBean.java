/*
 * Each instance captures the static switch, the current millisecond timestamp and a fresh
 * 16-character random string when it is built. getEncryptHeader serialises that snapshot through
 * the shared Gson, so a new instance is needed for each new timestamp.
 */
package com.pelnelix.ventures.tools.encrypt;

import com.pelnelix.ventures.tools.GsonUtil;

/**
 * 接口加密请求头: tmencrypt(1 加密)、tmtimestamp、tmrandomnum, 由 EncryptInterceptor 读取
 */
public class TMEncryptBean {

    /** 加密开关, 由远程配置 isSupportedEncryption 设置 */
    public static boolean encrypt = false;

    private final String tmencrypt = encrypt ? "1" : "0";
    private final String tmtimestamp = String.valueOf(System.currentTimeMillis());
    private final String tmrandomnum = Encrypt.getRandomString(16);

    /** 请求头的JSON字符串 */
    public String getEncryptHeader() {
        return GsonUtil.gson.toJson(this);
    }
}
