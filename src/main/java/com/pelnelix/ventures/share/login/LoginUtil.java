package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import java.util.HashMap;

/**
 * 第三方账号授权 (1 QQ, 2 微信, 3 微博)。成功时的结果: type, uid, openid, member_name, head_pic, sex。
 * 监听在主线程回调
 */
public class LoginUtil {

    public interface LoginListener {
        void onComplete(int platform, HashMap<String, Object> map);

        void onError(int platform, String msg);

        void onCancel(int platform);
    }

    /**
     * @param isLogin true: 用于登录, 只取授权结果; false: 把该第三方账号绑定到当前会员
     */
    public static void Login(int type, Activity activity, LoginListener listener, boolean isLogin) {
        LoginListener next = isLogin ? listener : bindTo(activity, listener);
        if (type == 2) {
            LoginActivity.login(activity, next);
        } else {
            // QQ、微博的授权需要 ShareSDK 的授权接口, 当前的 ShareSDK 不提供
            next.onError(type, "暂不支持该平台登录");
        }
    }

    public static void Bind(int type, Activity activity, LoginListener listener) {
        Login(type, activity, listener, false);
    }

    /**
     * 授权成功后先把账号绑定到当前会员, 绑定成功才算完成
     */
    private static LoginListener bindTo(Context context, LoginListener listener) {
        return new LoginListener() {
            @Override
            public void onComplete(int platform, HashMap<String, Object> map) {
                JsonObject json = new JsonObject();
                json.addProperty("type", platform);
                json.addProperty("uid", (String) map.get("uid"));
                json.addProperty(platform == 2 ? "wxopenid" : platform == 1 ? "qqopenid" : "wbopenid",
                        (String) (platform == 2 ? map.get("openid") : map.get("uid")));
                json.addProperty("member_nickname", (String) map.get("member_name"));
                json.addProperty("member_code", TMSharedPUtil.getTMUser(context).getMember_code());
                json.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(context).getSiteCode());
                TMLoginedUserAjaxModelImpl.getInstance(context, new TMEncryptBean().getEncryptHeader()).bindThirdInfo(json.toString(), new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        JsonObject result = GsonUtil.gson.fromJson(response, JsonObject.class);
                        if (result != null && result.has("code") && result.get("code").getAsInt() == 200) {
                            listener.onComplete(platform, map);
                        } else {
                            listener.onError(platform, result != null && result.has("msg") ? result.get("msg").getAsString() : "绑定失败");
                        }
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        listener.onError(platform, "绑定失败");
                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {
                        listener.onCancel(platform);
                    }
                });
            }

            @Override
            public void onError(int platform, String msg) {
                listener.onError(platform, msg);
            }

            @Override
            public void onCancel(int platform) {
                listener.onCancel(platform);
            }
        };
    }
}
