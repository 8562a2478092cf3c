/*
 * Runs WeChat OAuth sign-in in two stages. login sends an authorization request through the WeChat
 * SDK and parks the listener in a static field. setWxLoginMessage later takes the returned code,
 * exchanges it for an access token and then fetches the user profile. Both HTTP calls go through
 * get, which posts each outcome to the main looper. A new login overwrites the stored api and
 * listener, so only one login can be pending.
 */
package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.tools.GsonUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信授权登录: 发出授权请求, WXEntryActivity 交回授权码后向微信换取 access_token 与用户信息,
 * 结果在主线程交给 LoginUtil 的监听
 */
public class WXLogin {

    private static final int TYPE_WX = 2;
    /**
     * Rebuilt on every login; getApi returns whichever instance the latest login created.
     */
    private static IWXAPI api;
    private static LoginUtil.LoginListener listener;

    public static IWXAPI getApi() {
        return api;
    }

    static void login(Activity activity, LoginUtil.LoginListener loginListener) {
        api = WXAPIFactory.createWXAPI(activity, LoginConstant.WX_APP_ID, false);
        api.registerApp(LoginConstant.WX_APP_ID);
        listener = loginListener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        // When sendReq returns false, the pending listener is cleared so a stray later response
        // finds nothing, and the error is reported directly.
        if (!api.sendReq(req)) {
            listener = null;
            loginListener.onError(TYPE_WX, "请先安装微信");
        }
    }

    /**
     * 微信授权结果
     *
     * @param code    授权码
     * @param errCode BaseResp.ErrCode
     */
    public static void setWxLoginMessage(String code, int errCode) {
        // The listener is taken and cleared first, so each pending login is answered at most once
        // and a response with no pending login is ignored.
        LoginUtil.LoginListener loginListener = listener;
        listener = null;
        if (loginListener == null) return;
        // A user cancel maps to onCancel, and every other non-OK code maps to a generic error.
        if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            loginListener.onCancel(TYPE_WX);
        } else if (errCode != BaseResp.ErrCode.ERR_OK) {
            loginListener.onError(TYPE_WX, "授权失败");
        } else {
            get("/sns/oauth2/access_token?appid=" + LoginConstant.WX_APP_ID + "&secret=" + LoginConstant.WX_APP_SECRET
                    + "&code=" + code + "&grant_type=authorization_code", loginListener, token ->
                    get("/sns/userinfo?access_token=" + token.get("access_token").getAsString()
                            + "&openid=" + token.get("openid").getAsString(), loginListener, info -> {
                        // Reached only after both calls succeed. The token reply supplies
                        // access_token and openid for the profile call, and the profile reply
                        // fills this map.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("type", TYPE_WX);
                        map.put("openid", info.get("openid").getAsString());
                        // uid prefers unionid and falls back to openid when the profile has none,
                        // while openid is also kept under its own key.
                        map.put("uid", info.has("unionid") ? info.get("unionid").getAsString() : info.get("openid").getAsString());
                        map.put("member_name", info.get("nickname").getAsString());
                        map.put("head_pic", info.get("headimgurl").getAsString());
                        map.put("sex", info.get("sex").getAsInt());
                        loginListener.onComplete(TYPE_WX, map);
                    }));
        }
    }

    private interface Next {
        void accept(JsonObject result);
    }

    /**
     * 调用微信接口; 带 errcode 的应答与网络错误都算授权失败。回调在主线程
     */
    private static void get(String path, LoginUtil.LoginListener loginListener, Next next) {
        Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(LoginConstant.WX_API_URL + path).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> loginListener.onError(TYPE_WX, "授权失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the OkHttp worker thread, and only the resulting
                // JsonObject crosses to the main thread.
                JsonObject result = GsonUtil.gson.fromJson(response.body().string(), JsonObject.class);
                main.post(() -> {
                    // A null parse or any errcode field counts as failure, so next runs only for
                    // replies without errcode.
                    if (result == null || result.has("errcode")) {
                        loginListener.onError(TYPE_WX, "授权失败");
                    } else {
                        next.accept(result);
                    }
                });
            }
        });
    }
}
