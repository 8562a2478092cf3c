/*
 * Declares the user requests that need no login and that TMUserAjaxModelImpl sends; each method
 * takes its inputs, often a JSON body as text, plus a RxStringCallback for the reply.
 */
package com.pelnelix.ventures.usercenter.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;

/**
 * 会员接口(不需要登录)
 */
public interface TMUserAjaxModel {

    void getConfigs(RxStringCallback callback);

    /**
     * The token overload adds a "token" pair to the request; the other overload sends none.
     */
    void getConfigs(String token, RxStringCallback callback);

    void getPopupList(String token, String paramJson, RxStringCallback callback);

    void getMemberPageOne(RxStringCallback callback);

    void getAdvList(RxStringCallback callback);

    void getReliefArticle(RxStringCallback callback);

    void checkUpdateClient(String version, String platform, RxStringCallback callback);

    void sendMessage(String json, RxStringCallback callback);

    void sendMsgV2(String json, RxStringCallback callback);

    void thirdLogin(String json, RxStringCallback callback);
}
