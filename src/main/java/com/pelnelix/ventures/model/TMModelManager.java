/*
 * Member account calls on the base model. Each method posts a JSON body under "/member/member/"
 * and wraps its typed callback in a ResultCallback. That adapter turns the response text into a
 * JsonObject, reads code and msg, calls the method-specific parse, and forwards all three with the
 * parsed object. Errors and cancellations pass straight through. login's parse also saves the
 * member and the token to preferences when code is 200.
 */
package com.pelnelix.ventures.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.TMBaseAjaxModel;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import java.util.Map;

/**
 * 会员账号接口: 登录、验证码、校验、修改资料、退出; 每个请求带 token 和新的加密头,
 * 返回内容解析为 code、msg 与结果
 */
public class TMModelManager extends TMBaseAjaxModel {

    private static final String MEMBER = "/member/member/";

    private TMModelManager(Context context) {
        super(context, null);
    }

    public static TMModelManager getInstance(Context context) {
        return new TMModelManager(context);
    }

    @Override
    protected Map<String, String> headers() {
        // A new TMEncryptBean is built on each call, so every request gets freshly made encryption
        // headers, which then pass through withToken with the context.
        return withToken(context, toHeaders(new TMEncryptBean().getEncryptHeader()));
    }

    /**
     * 登录 {mobile, state, site_code, code, password, channel_sources, [round_verify, verify]};
     * 成功(200)时保存会员和 token
     */
    public void login(String json, TMUserCallback<TMUser> callback) {
        post(MEMBER + "login", json, new ResultCallback<TMUser>(callback) {
            @Override
            TMUser parse(JsonObject response) {
                // Any code other than 200 gives a null result, but the code and msg still reach
                // the callback.
                if (code(response) != 200) {
                    return null;
                }
                JsonObject data = response.getAsJsonObject("data");
                TMUser user = GsonUtil.gson.fromJson(data.get("member_info"), TMUser.class);
                // The token comes from data rather than member_info and is set on the user before
                // saving.
                user.setToken(data.get("token").getAsString());
                // appname is optional; without it, the user's app name stays as Gson produced it.
                if (data.has("appname")) {
                    user.setAppName(data.get("appname").getAsString());
                }
                // Saved inside parse, which runs before callback.onNext, so the stored user and
                // token are current when the caller sees the result.
                TMSharedPUtil.saveTMUser(context, user);
                TMSharedPUtil.saveTMToken(context, user.getToken());
                return user;
            }
        });
    }

    /** 发送短信验证码 {mobile, state} */
    public void getValidateCode(String json, TMValidateCodeCallback<TMValidateCode> callback) {
        post(MEMBER + "getValidateCode", json, new ResultCallback<TMValidateCode>(callback) {
            @Override
            TMValidateCode parse(JsonObject response) {
                // The whole response is mapped, whatever its code.
                return GsonUtil.gson.fromJson(response, TMValidateCode.class);
            }
        });
    }

    /** 校验短信验证码 {mobile, code} (验证码不会因此失效) */
    public void checkCode(String json, RxResultCallback<TMResponse> callback) {
        post(MEMBER + "checkCode", json, new ResponseCallback(callback));
    }

    /** 校验密码 {member_code, password} */
    public void checkPass(String json, RxResultCallback<TMResponse> callback) {
        post(MEMBER + "checkPass", json, new ResponseCallback(callback));
    }

    /** 修改资料 {member_code, site_code, 要修改的字段...} */
    public void updateMember(String json, RxResultCallback<TMResponse> callback) {
        post(MEMBER + "updateMember", json, new ResponseCallback(callback));
    }

    public void logout(RxResultCallback<TMResponse> callback) {
        // Sends an empty JSON object as the body.
        post(MEMBER + "logout", "{}", new ResponseCallback(callback));
    }

    private static int code(JsonObject response) {
        // A missing code reads as 0: {"msg":"x"} gives 0, and {"code":200} gives 200.
        return response.has("code") ? response.get("code").getAsInt() : 0;
    }

    /**
     * Adapts the string callback to RxResultCallback; subclasses only decide how the JsonObject
     * becomes T.
     */
    private abstract static class ResultCallback<T> extends RxStringCallback {

        private final RxResultCallback<T> callback;

        ResultCallback(RxResultCallback<T> callback) {
            this.callback = callback;
        }

        abstract T parse(JsonObject response);

        @Override
        public void onNext(Object tag, String response) {
            JsonObject json = GsonUtil.gson.fromJson(response, JsonObject.class);
            // msg becomes "" when it is absent or JSON null.
            String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
            // Arguments are evaluated left to right, so parse runs, side effects included, before
            // the callback receives code, msg and result; for example, a login response
            // {"code":200,"msg":"ok",...} arrives as (tag, 200, "ok", user).
            callback.onNext(tag, code(json), msg, parse(json));
        }

        @Override
        public void onError(Object tag, Throwable e) {
            // Failures skip parsing entirely.
            callback.onError(tag, e);
        }

        @Override
        public void onCancel(Object tag, Throwable e) {
            callback.onCancel(tag, e);
        }
    }

    private static class ResponseCallback extends ResultCallback<TMResponse> {

        ResponseCallback(RxResultCallback<TMResponse> callback) {
            super(callback);
        }

        @Override
        TMResponse parse(JsonObject response) {
            // Maps the full response into TMResponse for the general account calls.
            return GsonUtil.gson.fromJson(response, TMResponse.class);
        }
    }
}
