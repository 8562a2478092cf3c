/*
 * Sends an SMS verification request to the server and turns its string reply into success, error
 * or cancel callbacks.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

/**
 * 常用功能
 */
public class TMFunctionUtil {

    public interface MsgCallBack {
        void onSuccess();

        /** @param msg 服务器的提示, 网络错误时为 null */
        void onError(String msg);

        void onCancel();
    }

    /** 请求开始时还会回调 onStart */
    public interface MsgCallBackV2 extends MsgCallBack {
        void onStart();
    }

    /** 给手机号发送短信验证码 */
    public static void sendMessage(Context context, String mobile, MsgCallBack callBack) {
        // V2 callbacks get onStart synchronously, before the request is made.
        if (callBack instanceof MsgCallBackV2) {
            ((MsgCallBackV2) callBack).onStart();
        }
        JsonObject body = new JsonObject();
        // The request body is a JSON object with the single field mobile.
        body.addProperty("mobile", mobile);
        TMUserAjaxModelImpl.getInstanceTemp(context).sendMessage(body.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject json = GsonUtil.gson.fromJson(response, JsonObject.class);
                // Only code 200 counts as success. Any other code passes on the server msg, or
                // null when the reply has none.
                if (json.get("code").getAsInt() == 200) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(json.has("msg") ? json.get("msg").getAsString() : null);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Transport failures report null, the same as a server reply without msg.
                callBack.onError(null);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                callBack.onCancel();
            }
        });
    }
}
