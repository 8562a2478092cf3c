/*
 * Logged-in member record, Serializable so the whole object can be written out or put into an
 * Intent or Bundle. Identity fields such as member_id, member_code, mobile, site_code and the wx,
 * qq and wb values have getters only, while name, nickname, token, avatar, description,
 * create_time and appName can be changed through setters.
 */
package com.pelnelix.ventures.bean;

import java.io.Serializable;

/**
 * 登录会员: 由登录接口返回的会员数据解析, 保存在本地
 */
public class TMUser implements Serializable {

    private int member_id;
    private String member_code;
    private String member_name;
    private String member_nickname;
    private String mobile;
    /**
     * Session token for the member; setToken lets it be replaced after the object is built.
     */
    private String token;
    private String head_pic;
    private String desc;
    private String site_code;
    private String wx;
    private String qq;
    private String wb;
    private long create_time;
    private boolean is_first_login;
    /**
     * Has a setter but no getter in this class.
     */
    private String appName;

    public int getMember_id() {
        return member_id;
    }

    public String getMember_code() {
        return member_code;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    public void setMember_nickname(String member_nickname) {
        this.member_nickname = member_nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSite_code() {
        return site_code;
    }

    public String getWx() {
        return wx;
    }

    public String getQq() {
        return qq;
    }

    public String getWb() {
        return wb;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public boolean isIs_first_login() {
        return is_first_login;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
