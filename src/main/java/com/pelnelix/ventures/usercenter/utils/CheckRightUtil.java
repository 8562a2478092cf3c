/*
 * One shared instance holds two public switches; both stay false until other code sets them.
 */
package com.pelnelix.ventures.usercenter.utils;

/**
 * 配置下发的用户权限开关
 */
public class CheckRightUtil {

    private static final CheckRightUtil INSTANCE = new CheckRightUtil();

    /** 不允许编辑个人信息 */
    public boolean cantEditInformation;
    /** 显示渠道(旧版邀请) */
    public boolean showChannel;

    public static CheckRightUtil getInstance() {
        return INSTANCE;
    }
}
