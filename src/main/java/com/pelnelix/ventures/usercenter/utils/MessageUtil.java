/*
 * Keeps a shared unread count in a singleton and turns any count into badge text.
 */
package com.pelnelix.ventures.usercenter.utils;

/**
 * 未读消息数
 */
public class MessageUtil {

    private static final MessageUtil INSTANCE = new MessageUtil();

    /** 全部未读消息数 */
    public int messageNum;

    public static MessageUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 角标文字: 超过99显示 "99+"
     */
    public CharSequence getShowNum(int num) {
        // For example, 100 gives "99+", 99 gives "99", and a negative count is printed as it is.
        return num > 99 ? "99+" : String.valueOf(num);
    }
}
