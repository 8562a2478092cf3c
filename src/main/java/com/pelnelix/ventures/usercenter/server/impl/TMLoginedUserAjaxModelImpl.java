/*
 * Sends the logged-in member's requests through the inherited get and post, each path built from a
 * prefix constant plus the endpoint name. Reads pass name/value pairs after the callback, e.g.
 * getStarList sends page, member_code, size and type. Writes post a JSON body, taken from the
 * caller as is except in the three address writes, which build it from a bean or an id. Headers
 * are set once at construction: toHeaders(encryptHeader), or an empty map when there is none,
 * passed through withToken.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.TMBaseAjaxModel;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.server.TMLoginedUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;

import java.util.HashMap;

/**
 * 已登录会员的接口: 会员信息、手机号、密码、三方绑定、积分签到、消息、收藏、足迹、收货地址、文章
 */
public class TMLoginedUserAjaxModelImpl extends TMBaseAjaxModel implements TMLoginedUserAjaxModel {

    /**
     * Each endpoint is its prefix plus a name, e.g. MEMBER + "bindMobile" is
     * "/member/member/bindMobile"; addFeedback and getMemberPointSign use literal paths outside
     * these prefixes.
     */
    private static final String MEMBER = "/member/member/";
    private static final String MESSAGE = "/member/message/";
    private static final String NOTICE = "/member/notice/";
    private static final String REMIND = "/member/remind/";
    private static final String STAR = "/member/star/";
    private static final String FOOTPRINT = "/member/footprint/";
    private static final String ADDRESS = "/member/address/";
    private static final String ARTICLE = "/member/article/";

    private TMLoginedUserAjaxModelImpl(Context context, String encryptHeader) {
        // A null encryptHeader becomes an empty HashMap, so toHeaders is only called when header
        // text is given.
        super(context, withToken(context, encryptHeader == null ? new HashMap<>() : toHeaders(encryptHeader)));
    }

    /**
     * Not a singleton: each call builds a new object, without an encrypt header.
     */
    public static TMLoginedUserAjaxModelImpl getInstance(Context context) {
        return new TMLoginedUserAjaxModelImpl(context, null);
    }

    /** 带加密头({@code TMEncryptBean.getEncryptHeader()}) */
    public static TMLoginedUserAjaxModelImpl getInstance(Context context, String encryptHeader) {
        // encryptHeader is text for toHeaders; passing null here is the same as calling the
        // one-argument getInstance.
        return new TMLoginedUserAjaxModelImpl(context, encryptHeader);
    }

    /** {code, data:{会员信息...}} */
    @Override
    public void getMemberInfoNew(String memberCode, RxStringCallback callback) {
        get(MEMBER + "getMemberInfoNew", callback, "member_code", memberCode);
    }

    /** {"mobile", "code", "member_code", "site_code"} → {code, data:{member_info, token, appname}} */
    @Override
    public void bindMobile(String json, RxStringCallback callback) {
        post(MEMBER + "bindMobile", json, callback);
    }

    /** 三方账号绑定 {"type", "uid", "wxopenid"/"qqopenid"/"wbopenid", "member_nickname", "member_code", "site_code"} */
    public void bindThirdInfo(String json, RxStringCallback callback) {
        post(MEMBER + "bindThirdInfo", json, callback);
    }

    /** 注销会员 {"member_code", "site_code"} → {code, msg} */
    public void cancellation(String json, RxStringCallback callback) {
        post(MEMBER + "cancellation", json, callback);
    }

    /** 意见反馈 {"content", "contact"} */
    public void addFeedback(String json, RxStringCallback callback) {
        post("/member/feedback/addFeedback", json, callback);
    }

    /** 用短信验证码重设密码 {"mobile", "site_code", "code", "password"} */
    @Override
    public void updatePassword(String json, RxStringCallback callback) {
        post(MEMBER + "updatePassword", json, callback);
    }

    /** 解除三方绑定 {"type": 1 QQ / 2 微信 / 3 微博, "member_code", "site_code"} */
    @Override
    public void cancelBindInfo(String json, RxStringCallback callback) {
        post(MEMBER + "cancelBindInfo", json, callback);
    }

    /** 收藏数与足迹数 */
    @Override
    public void getStarAndFoot(String memberCode, RxStringCallback callback) {
        get(MEMBER + "getStarAndFoot", callback, "member_code", memberCode);
    }

    /**
     * Sends the same member_code pair as getStarAndFoot, but under /member/point/ rather than the
     * MEMBER prefix.
     */
    @Override
    public void getMemberPointSign(String memberCode, RxStringCallback callback) {
        get("/member/point/getMemberPointSign", callback, "member_code", memberCode);
    }

    /** 各类未读消息数 {count_arr:[{type, num}]} */
    @Override
    public void getAllMessageCount(RxStringCallback callback) {
        get(MESSAGE + "getAllMessageCount", callback);
    }

    /** {notice_num, remind} */
    @Override
    public void getMessageCount(int memberId, RxStringCallback callback) {
        get(MESSAGE + "getMessageCount", callback, "member_id", memberId);
    }

    /** 消息角标样式 [{id, key, value}] */
    @Override
    public void getMessageStyle(RxStringCallback callback) {
        get(MESSAGE + "getMessageStyle", callback);
    }

    /**
     * Counterpart of getMessageStyle on the same MESSAGE prefix; the body text is posted
     * unchanged.
     */
    @Override
    public void setMessageStyle(String json, RxStringCallback callback) {
        post(MESSAGE + "setMessageStyle", json, callback);
    }

    /** 公告 {total_page, list} */
    @Override
    public void getNoticeList(int page, int size, int memberId, RxStringCallback callback) {
        get(NOTICE + "getNoticeList", callback, "page", page, "size", size, "member_id", memberId);
    }

    /** 提醒(回复我的、站内信) {total_page, list} */
    @Override
    public void getRemindList(int page, int size, int memberId, RxStringCallback callback) {
        get(REMIND + "getRemindList", callback, "page", page, "size", size, "member_id", memberId);
    }

    /**
     * Same REMIND prefix as getRemindList and remindReading; the caller's body is posted
     * unchanged.
     */
    @Override
    public void setRemindMessage(String json, RxStringCallback callback) {
        post(REMIND + "setRemindMessage", json, callback);
    }

    /** 标为已读 {"member_id", "message_id"} */
    @Override
    public void remindReading(String json, RxStringCallback callback) {
        post(REMIND + "remindReading", json, callback);
    }

    /** 收藏 {totla_page, list}, type 1/2 */
    @Override
    public void getStarList(int page, String memberCode, int size, int type, RxStringCallback callback) {
        get(STAR + "getStarList", callback, "page", page, "member_code", memberCode, "size", size, "type", type);
    }

    /**
     * Posts the caller's body to clear favourites wholesale, whereas deleteStarList removes only
     * the ids it lists, e.g. {"star_id":"3,7,9"}.
     */
    @Override
    public void clearCollection(String json, RxStringCallback callback) {
        post(STAR + "clearCollection", json, callback);
    }

    /** {"star_id": 以逗号分隔的id} */
    @Override
    public void deleteStarList(String json, RxStringCallback callback) {
        post(STAR + "deleteStarList", json, callback);
    }

    /** 足迹 {totla_page, list, time_list}; groupByTime 1 时附带日期列表 */
    @Override
    public void getFootprintList(int page, String memberCode, int size, int type, int groupByTime, RxStringCallback callback) {
        get(FOOTPRINT + "getFootprintList", callback, "page", page, "member_code", memberCode,
                "size", size, "type", type, "group", groupByTime);
    }

    /**
     * Footprint counterpart of clearCollection; deleteHistory takes the ids instead, e.g.
     * {"footprint_id":"4,5"}.
     */
    @Override
    public void clearHistory(String json, RxStringCallback callback) {
        post(FOOTPRINT + "clearHistory", json, callback);
    }

    /** {"footprint_id": 以逗号分隔的id} */
    @Override
    public void deleteHistory(String json, RxStringCallback callback) {
        post(FOOTPRINT + "deleteHistory", json, callback);
    }

    /** {list:[地址]} */
    @Override
    public void getAddressList(int memberId, RxStringCallback callback) {
        get(ADDRESS + "getAddressList", callback, "member_id", memberId);
    }

    /**
     * The body is the whole bean as GsonUtil.gson writes it, so whatever was set through the
     * setters is sent with no check here.
     */
    @Override
    public void addAddress(UserAddressList.UserAddressBean address, RxStringCallback callback) {
        post(ADDRESS + "addAddress", GsonUtil.gson.toJson(address), callback);
    }

    /**
     * Serializes exactly like addAddress; only the path differs.
     */
    @Override
    public void editAddress(UserAddressList.UserAddressBean address, RxStringCallback callback) {
        post(ADDRESS + "editAddress", GsonUtil.gson.toJson(address), callback);
    }

    @Override
    public void deleteAddress(String id, RxStringCallback callback) {
        // Builds the body itself, e.g. id "42" is posted as {"id":"42"}.
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        post(ADDRESS + "deleteAddress", body.toString(), callback);
    }

    /** {article, content} */
    @Override
    public void getPrivacyArticle(RxStringCallback callback) {
        get(ARTICLE + "getPrivacyArticle", callback);
    }

    /**
     * Same ARTICLE prefix and no parameters, like getPrivacyArticle.
     */
    @Override
    public void getAboutUsArticle(RxStringCallback callback) {
        get(ARTICLE + "getAboutUsArticle", callback);
    }
}
