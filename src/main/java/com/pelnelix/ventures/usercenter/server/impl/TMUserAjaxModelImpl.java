/*
 * Sends the user requests that need no login through the inherited get and post, each to one full
 * path constant. The factories differ only in the headers handed to the constructor: withToken
 * over an empty map, withToken over toHeaders(encryptHeader), a copy of the caller's map, or null.
 * Every factory call builds a new object.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.TMBaseAjaxModel;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.server.TMUserAjaxModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员接口(不需要登录): 配置、弹窗、个人中心页面、广告、协议、短信验证码、三方登录
 */
public class TMUserAjaxModelImpl extends TMBaseAjaxModel implements TMUserAjaxModel {

    /**
     * Full paths used as is; CHECK_UPDATE and GET_POPUP_LIST sit under /api/, the rest under
     * /member/.
     */
    private static final String GET_CONFIGS = "/member/config/getConfigs";
    private static final String GET_POPUP_LIST = "/api/Popup/getPopupList";
    private static final String GET_MEMBER_PAGE_ONE = "/member/page/getMemberPageOne";
    private static final String GET_ADV_LIST = "/member/adv/getAdvList";
    private static final String GET_RELIEF_ARTICLE = "/member/article/getReliefArticle";
    private static final String CHECK_UPDATE = "/api/Appconf/checkUpdate";
    private static final String SEND_MESSAGE = "/member/member/sendMessage";
    private static final String SEND_MSG_V2 = "/member/member/sendMsgV2";
    private static final String THIRD_LOGIN = "/member/member/thirdLogin";

    private TMUserAjaxModelImpl(Context context, Map<String, String> headers) {
        super(context, headers);
    }

    /** 带已登录会员的 token */
    public static TMUserAjaxModelImpl getInstance(Context context) {
        return new TMUserAjaxModelImpl(context, withToken(context, new HashMap<>()));
    }

    /** 带 token 和加密头({@code TMEncryptBean.getEncryptHeader()}) */
    public static TMUserAjaxModelImpl getInstance(Context context, String encryptHeader) {
        // Unlike TMLoginedUserAjaxModelImpl, a null encryptHeader is handed to toHeaders as is.
        return new TMUserAjaxModelImpl(context, withToken(context, toHeaders(encryptHeader)));
    }

    /** 使用给定的请求头 */
    public static TMUserAjaxModelImpl getInstance(Context context, Map<String, String> headers) {
        // Copies headers, so later changes to the caller's map do not reach this object; a null
        // map makes the HashMap constructor throw NullPointerException.
        return new TMUserAjaxModelImpl(context, new HashMap<>(headers));
    }

    /** 不带 token (登录前) */
    public static TMUserAjaxModelImpl getInstanceTemp(Context context) {
        return new TMUserAjaxModelImpl(context, null);
    }

    /** 不带 token (协议等公开内容) */
    public static TMUserAjaxModelImpl getPublicInstance(Context context) {
        // Same as getInstanceTemp: both pass null headers and skip withToken.
        return new TMUserAjaxModelImpl(context, null);
    }

    /** {code, data:{data:[{key, value}]}} */
    @Override
    public void getConfigs(RxStringCallback callback) {
        get(GET_CONFIGS, callback);
    }

    /**
     * token goes as a "token" pair on the GET, whereas getPopupList puts it inside the POST body.
     */
    @Override
    public void getConfigs(String token, RxStringCallback callback) {
        get(GET_CONFIGS, callback, "token", token);
    }

    /** @param paramJson {"size": 条数} */
    @Override
    public void getPopupList(String token, String paramJson, RxStringCallback callback) {
        // paramJson must be JSON object text: e.g. {"size":5} with token "t" is posted as
        // {"size":5,"token":"t"}, and a token already in paramJson is overwritten.
        JsonObject param = GsonUtil.gson.fromJson(paramJson, JsonObject.class);
        param.addProperty("token", token);
        post(GET_POPUP_LIST, param.toString(), callback);
    }

    /** 个人中心页面配置, 没有配置时为 "[]" */
    @Override
    public void getMemberPageOne(RxStringCallback callback) {
        get(GET_MEMBER_PAGE_ONE, callback);
    }

    @Override
    public void getAdvList(RxStringCallback callback) {
        get(GET_ADV_LIST, callback);
    }

    @Override
    public void getReliefArticle(RxStringCallback callback) {
        get(GET_RELIEF_ARTICLE, callback);
    }

    /**
     * platform is sent under the name "type", beside "version".
     */
    @Override
    public void checkUpdateClient(String version, String platform, RxStringCallback callback) {
        get(CHECK_UPDATE, callback, "version", version, "type", platform);
    }

    /** 发送短信验证码, {"mobile"} */
    @Override
    public void sendMessage(String json, RxStringCallback callback) {
        post(SEND_MESSAGE, json, callback);
    }

    /** 校验图形验证码后发送短信验证码, {"mobile", "state", "round_verify", "verify"} */
    @Override
    public void sendMsgV2(String json, RxStringCallback callback) {
        post(SEND_MSG_V2, json, callback);
    }

    /** 三方登录并绑定手机号; 手机号已被绑定时 code 511 */
    @Override
    public void thirdLogin(String json, RxStringCallback callback) {
        post(THIRD_LOGIN, json, callback);
    }
}
