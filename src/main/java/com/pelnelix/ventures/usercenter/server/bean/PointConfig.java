package com.pelnelix.ventures.usercenter.server.bean;

/**
 * Reward points configuration of the member data: the switches and the points given for the
 * first login and for completing the profile (binding mobile, Weibo, WeChat, QQ).
 */
public class PointConfig {
    private boolean firstLoginSwitch;
    private int firstLogin;
    private boolean perfectInformationSwitch;
    private int mobile;
    private int wb;
    private int wx;
    private int qq;

    public boolean isFirstLoginSwitch() {
        return firstLoginSwitch;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public boolean isPerfectInformationSwitch() {
        return perfectInformationSwitch;
    }

    public int getMobile() {
        return mobile;
    }

    public int getWb() {
        return wb;
    }

    public int getWx() {
        return wx;
    }

    public int getQq() {
        return qq;
    }
}
