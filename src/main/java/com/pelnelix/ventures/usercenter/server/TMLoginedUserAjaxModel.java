/*
 * Requests that only a logged-in member can make. Every method is asynchronous and returns
 * nothing; the raw response string or an error reaches the given RxStringCallback. Write
 * operations take their body as a JSON string, while reads take plain parameters such as
 * memberCode, memberId, page and size. Callers parse the string themselves and check its code
 * field, which is 501 when the token has expired.
 */
package com.pelnelix.ventures.usercenter.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;

/**
 * 已登录会员的接口(请求带 token, token 失效时返回 code 501)
 */
public interface TMLoginedUserAjaxModel {

    void getMemberInfoNew(String memberCode, RxStringCallback callback);

    void bindMobile(String json, RxStringCallback callback);

    void updatePassword(String json, RxStringCallback callback);

    void cancelBindInfo(String json, RxStringCallback callback);

    void getStarAndFoot(String memberCode, RxStringCallback callback);

    void getMemberPointSign(String memberCode, RxStringCallback callback);

    void getAllMessageCount(RxStringCallback callback);

    void getMessageCount(int memberId, RxStringCallback callback);

    void getMessageStyle(RxStringCallback callback);

    void setMessageStyle(String json, RxStringCallback callback);

    /**
     * Paged list: page and size choose the slice, and memberId chooses whose notices are read.
     */
    void getNoticeList(int page, int size, int memberId, RxStringCallback callback);

    void getRemindList(int page, int size, int memberId, RxStringCallback callback);

    void setRemindMessage(String json, RxStringCallback callback);

    void remindReading(String json, RxStringCallback callback);

    /**
     * Unlike the notice lists, this call takes page before memberCode and an extra int type
     * filter.
     */
    void getStarList(int page, String memberCode, int size, int type, RxStringCallback callback);

    void clearCollection(String json, RxStringCallback callback);

    void deleteStarList(String json, RxStringCallback callback);

    /**
     * Same order as getStarList, with an extra int groupByTime flag.
     */
    void getFootprintList(int page, String memberCode, int size, int type, int groupByTime, RxStringCallback callback);

    void clearHistory(String json, RxStringCallback callback);

    void deleteHistory(String json, RxStringCallback callback);

    void getAddressList(int memberId, RxStringCallback callback);

    /**
     * Add and edit take the address bean itself instead of a JSON string; delete needs only its
     * id.
     */
    void addAddress(UserAddressList.UserAddressBean address, RxStringCallback callback);

    void editAddress(UserAddressList.UserAddressBean address, RxStringCallback callback);

    void deleteAddress(String id, RxStringCallback callback);

    void getPrivacyArticle(RxStringCallback callback);

    void getAboutUsArticle(RxStringCallback callback);
}
