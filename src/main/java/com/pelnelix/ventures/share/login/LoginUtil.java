/*
 * Starts third-party account authorization and either hands the account fields straight to the
 * caller or first binds them to the signed-in member. Login picks the route by type: WeChat goes
 * through WXLogin, QQ and Weibo go through ShareSDK, and any other type fails at once. Bind is
 * Login with isLogin false. That wraps the caller's listener in bindTo, so completion waits for
 * the server's bind reply.
 */
package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.Weibo;

/**
 * 第三方账号授权 (1 QQ, 2 微信, 3 微博; QQ、微博经 ShareSDK)。成功时的结果: type, uid, openid (微信),
 * member_name, head_pic, sex (1 男, 2 女, 0 未知)。监听在主线程回调
 */
public class LoginUtil {

    /**
     * Callbacks for one authorization attempt. platform is the type passed to Login: 1, 2 or 3, or
     * the unsupported value echoed back.
     */
    public interface LoginListener {
        void onComplete(int platform, HashMap<String, Object> map);

        void onError(int platform, String msg);

        void onCancel(int platform);
    }

    /**
     * @param isLogin true: 用于登录, 只取授权结果; false: 把该第三方账号绑定到当前会员
     */
    public static void Login(int type, Activity activity, LoginListener listener, boolean isLogin) {
        // When binding, the caller's listener is wrapped so onComplete waits until the bind
        // request succeeds, while errors and cancels pass straight through.
        LoginListener next = isLogin ? listener : bindTo(activity, listener);
        if (type == 2) {
            WXLogin.login(activity, next);
        } else if (type == 1 || type == 3) {
            shareSdkLogin(type, next);
        } else {
            // An unsupported type, such as 4, reports its error synchronously, before Login
            // returns.
            next.onError(type, "暂不支持该平台登录");
        }
    }

    /**
     * QQ、微博: ShareSDK 授权并取得账号信息 (ShareSDK 在其他线程回调)
     */
    private static void shareSdkLogin(int type, LoginListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Type 1 selects QQ; 3, the only other value that reaches here, selects Weibo.
        Platform platform = type == 1 ? new QQ() : new Weibo();
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                PlatformDb db = platform.getDb();
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", type);
                map.put("uid", db.getUserId());
                map.put("member_name", db.getUserName());
                map.put("head_pic", db.getUserIcon());
                // Gender codes map m to 1, f to 2 and anything else, including null, to 0.
                map.put("sex", "m".equals(db.getUserGender()) ? 1 : "f".equals(db.getUserGender()) ? 2 : 0);
                // ShareSDK calls back off the main thread, so each of the three outcomes is posted
                // to the main looper before the listener sees it.
                main.post(() -> listener.onComplete(type, map));
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                main.post(() -> listener.onError(type, "授权失败"));
            }

            @Override
            public void onCancel(Platform platform, int action) {
                main.post(() -> listener.onCancel(type));
            }
        });
        // Requesting the user's profile starts authorization, and the outcome arrives through the
        // listener set above.
        platform.showUser(null);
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
                // The id key depends on the platform. Type 2 sends wxopenid taken from openid,
                // while 1 sends qqopenid and 3 sends wbopenid, both copied from uid, so a QQ uid
                // appears twice in the body.
                json.addProperty(platform == 2 ? "wxopenid" : platform == 1 ? "qqopenid" : "wbopenid",
                        (String) (platform == 2 ? map.get("openid") : map.get("uid")));
                json.addProperty("member_nickname", (String) map.get("member_name"));
                // Member and site codes are read from locally saved user and site config at bind
                // time.
                json.addProperty("member_code", TMSharedPUtil.getTMUser(context).getMember_code());
                json.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(context).getSiteCode());
                TMLoginedUserAjaxModelImpl.getInstance(context, new TMEncryptBean().getEncryptHeader()).bindThirdInfo(json.toString(), new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        JsonObject result = GsonUtil.gson.fromJson(response, JsonObject.class);
                        // Only a parsed reply with code 200 counts as bound. Otherwise the server
                        // msg is passed on, or a generic bind failure text when msg is absent.
                        if (result != null && result.has("code") && result.get("code").getAsInt() == 200) {
                            listener.onComplete(platform, map);
                        } else {
                            listener.onError(platform, result != null && result.has("msg") ? result.get("msg").getAsString() : "绑定失败");
                        }
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        // Network or request errors become a generic bind failure with no server
                        // detail.
                        listener.onError(platform, "绑定失败");
                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {
                        listener.onCancel(platform);
                    }
                });
            }

            // Authorization errors and cancels never reach the server; they are forwarded
            // unchanged.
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
