/*
 * Base for user-center fragments that turns a function list passed in the arguments, server
 * configuration and the stored login into flags and views for a subclass to draw. On view creation
 * it splits the list into header and other entries, then requests the configuration; the parsed
 * flags are set before the subclass hook showView runs, and showView also runs if the request
 * fails. showMemberInfo fills name and avatar from the stored user, then fires independent
 * requests for sign-in data, message count and member info. Results pass through shared singletons
 * (MemberInfo, MemberPointSign, MessageUtil, CheckRightUtil) and EventBus events, whose handlers
 * lead back to showView or refreshNoticeNumber.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.event.NoticeNumberChangeEvent;
import com.pelnelix.ventures.usercenter.event.RefreshNoticeNumberEvent;
import com.pelnelix.ventures.usercenter.event.RefreshPushStateEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.MemberPointSign;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.CheckRightUtil;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.utils.MessageUtil;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.InviteActivity;
import com.pelnelix.ventures.usercenter.view.PcUserHistoryActivity;
import com.pelnelix.ventures.usercenter.view.PersonalHomePageActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的模板Fragment
 */
public abstract class UserCenterStyleBaseFragment extends TMFragment {
    /**
     * Tag for every Log.d and TMLog call in this class.
     */
    protected static final String TAG = UserCenterStyleBaseFragment.class.getSimpleName();

    /**
     * Taken from getContext() in both onViewCreated and onActivityCreated, because getConfig is
     * started from onViewCreated, which runs first. Every request and Intent here reads it.
     */
    protected Context context;
    /**
     * Starts false and only getConfig changes it, and only to true, when the editInformation value
     * is "0".
     */
    protected boolean cantEditInformation = false;
    /**
     * Becomes true when the useoldinvite value is "1", and is copied into CheckRightUtil at the
     * same moment.
     */
    protected boolean showChannel = false;
    /**
     * Becomes true when the use_newinvite_acinfo value is "1".
     */
    protected boolean useNewInviteAcInfo = false;
    /**
     * Open by default. goToInvite refuses only after a config response sets it false, so before
     * that response arrives the invite screen opens.
     */
    protected boolean useInvite = true;
    /**
     * One of the four conditions checkNeedBindPhone needs before it logs out. Set when the
     * appBindMobile value is "1".
     */
    protected boolean appBindMobile = false;

    /**
     * Full list read from the arguments. The two lists below split it by type and keep its order.
     */
    protected List<NewFunctionBean> newFunctionBeans;
    protected List<NewFunctionBean> headerNewFunctionBeans;
    protected List<NewFunctionBean> otherNewFunctionBeans;

    /**
     * Set in onActivityCreated and not reset anywhere in this class.
     */
    protected boolean isActivityCreated = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        isActivityCreated = true;
        // onActivityCreated runs after onViewCreated, so this reset of the shared flags comes
        // after the getConfig request is sent. A config response handled after this point sets
        // them true again. The instance fields are not touched here.
        CheckRightUtil.getInstance().cantEditInformation = false;
        CheckRightUtil.getInstance().showChannel = false;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        // All three lists are recreated on each view creation, so rebuilding the view does not
        // stack duplicate header or other entries.
        newFunctionBeans = new ArrayList<>();
        headerNewFunctionBeans = new ArrayList<>();
        otherNewFunctionBeans = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            newFunctionBeans.clear();
            otherNewFunctionBeans.clear();
            // The serialized argument is cast unchecked to a list of NewFunctionBean.
            newFunctionBeans.addAll((List<NewFunctionBean>) bundle.getSerializable(TMUCConstant.BundleParam.USER_CENTER_FUNCTION_LIST));
            if (newFunctionBeans != null) {
                for (NewFunctionBean bean : newFunctionBeans) {
                    // Match on "header" is exact and case-sensitive. Example: types [header, grid,
                    // header] put the first and third beans in headerNewFunctionBeans and the
                    // second in otherNewFunctionBeans.
                    if (bean.getType().equals("header")) {
                        headerNewFunctionBeans.add(bean);
                    } else {
                        otherNewFunctionBeans.add(bean);
                    }
                }
            }
            // Only runs when arguments exist. Without them no config is requested and showView is
            // not called from here.
            getConfig();
        }
    }

    /**
     * Subclass hook that builds the screen. It runs after the config response or its failure, on
     * RefreshPushStateEvent, and on return from the notice screen.
     */
    abstract void showView();

    /**
     * True when the last member-info response had a JSON-null or empty mobile. checkNeedBindPhone
     * reads it.
     */
    protected boolean noPhone;

    /**
     * 判断是否已经登录
     */
    protected boolean isLogin() {
        // Each call resets the shared unread count to 0, whatever the login state. Only a later
        // getAllMessageCount response fills it again.
        MessageUtil.getInstance().messageNum = 0;
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        if (tmUser == null) {
            return false;
        }
        // Logged in means a stored user exists and its member code is non-empty.
        return !TextUtils.isEmpty(tmUser.getMember_code());
    }

    /**
     * 浏览记录
     */
    protected void goToPcUserHistoryActivity() {
        startActivity(new Intent(context, PcUserHistoryActivity.class));
    }

    /**
     * 收藏
     */
    protected void goToUserCollectionActivity() {
        startActivity(new Intent(context, UserCollectionActivity.class));
    }

    /**
     * 邀请有奖: 配置 useInvite 为 0 时不开放. 页面标题用配置的 inviteTitle, 没有时用入口的文字
     */
    public void goToInvite(String text) {
        if (!useInvite) {
            showToast("邀请活动暂未开放");
            return;
        }
        Intent intent = new Intent(context, InviteActivity.class);
        // Example: if inviteTitle is "" and text is "Invite", the title extra is "Invite". If
        // config supplied a title, it wins.
        intent.putExtra("title", TextUtils.isEmpty(inviteTitle) ? text : inviteTitle);
        startActivity(intent);
    }

    /**
     * 去登录
     */
    protected void goToLogin() {
        startActivity(new Intent(context, LoginByValidateCodeActivity.class));
    }

    /**
     * 个人资料
     */
    protected void goToPersonalData() {
        goToPersonalHomePage();
    }

    /**
     * 个人主页
     */
    protected void goToPersonalHomePage() {
        Intent intent = new Intent(context, PersonalHomePageActivity.class);
        Bundle bundle = new Bundle();
        // Needs a stored user: the member id is read from getTMUser without a null check, so call
        // this only while logged in.
        bundle.putInt("memberId", TMSharedPUtil.getTMUser(context).getMember_id());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 请求收藏与历史
     *
     * @param dataCallback Json对象回调
     */
    protected void requestCollectionAndHistory(@Nullable DataCallback dataCallback) {
        // With no stored user nothing is requested and dataCallback is never called.
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        if (tmUser != null) {
            TMEncryptBean encryptBean = new TMEncryptBean();
            TMLoginedUserAjaxModelImpl.getInstance(context, encryptBean.getEncryptHeader()).getStarAndFoot(tmUser.getMember_code(), new RxStringCallback() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onNext(Object tag, String response) {
                    Log.d(TAG, "onNext: " + response);
                    JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                    // Only the presence of code and data is checked, not the code value, so any
                    // such response reaches the callback. Responses missing either field call
                    // nothing.
                    if (jsonObject != null && jsonObject.has("code") && jsonObject.has("data")) {
                        JsonObject dataObj = jsonObject.get("data").getAsJsonObject();
                        if (dataCallback != null) {
                            dataCallback.dataCallback(dataObj);
                        }
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    // Error and cancel both pass null, so callers must accept a null data object.
                    if (dataCallback != null) {
                        dataCallback.dataCallback(null);
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    if (dataCallback != null) {
                        dataCallback.dataCallback(null);
                    }
                }
            });
        }
    }

    /**
     * 解析MemberInfo数据
     *
     * @param jsonObject JSON对象
     */
    protected void parsingMessageData(JsonObject jsonObject) {
        // Reads code without a has check. showMemberInfo checks has("code") before calling this.
        int code = jsonObject.get("code").getAsInt();
        if (200 == code) {
            if (jsonObject.has("data")) {
                JsonObject dataObj = jsonObject.getAsJsonObject("data");
                // The shared MemberInfo is updated before the mobile check, so it holds the new
                // data even if a logout follows.
                MemberInfo.getInstance().parsingMessage(dataObj);
                if (dataObj != null) {
                    // A JSON-null or empty mobile marks noPhone and may log out through
                    // checkNeedBindPhone. Any other mobile clears noPhone.
                    if (dataObj.get("mobile").isJsonNull() || TextUtils.isEmpty(dataObj.get("mobile").getAsString())) {
                        noPhone = true;
                        checkNeedBindPhone();
                    } else {
                        noPhone = false;
                    }
                }
                // Posted for every 200 response that carries data.
                EventBus.getDefault().post(new MemberPointChangeEvent());
            }
        } else if (501 == code) {
            // Clears the stored user and posts ModifyMemberSuccessEvent, the same two steps logout
            // performs, after showing the expired-login toast.
            showToast("用户信息过期，请重新登录");
            TMSharedPUtil.clearTMUser(Objects.requireNonNull(context));
            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
        } else {
            // Any other code shows the server's msg text.
            showToast(jsonObject.get("msg").getAsString());
        }
    }


    private void checkNeedBindPhone() {
        // Logs out only when all four hold: no phone, isBindPhone still true, appBindMobile true,
        // and login state NO. It is called after both the member-info and the config responses, so
        // whichever arrives second can trigger it. Example: empty mobile, appBindMobile "1", no
        // is_bind_phine entry and state NO lead to logout.
        if (noPhone && isBindPhone && appBindMobile && LoginStateUtil.getInstance().getCurrentState() == LoginStateUtil.LoginState.NO) {
            logout();
        }

    }

    private void logout() {
        // Removing the stored user makes isLogin false. The event lets subscribers react to the
        // change.
        TMSharedPUtil.clearTMUser(context);
        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
    }

    /**
     * 请求用户每日签到数据
     */
    protected void requestMemberPointSign(TextView signTv) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        // Needs a stored user: its member code is read without a null check. A 200 response is
        // stored in the shared MemberPointSign before the TextView is refreshed.
        TMLoginedUserAjaxModelImpl.getInstance(context, encryptBean.getEncryptHeader()).getMemberPointSign(TMSharedPUtil.getTMUser(context).getMember_code(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: " + response);
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code") && 200 == jsonObject.get("code").getAsInt() && jsonObject.has("data")) {
                    JsonObject dataObj = jsonObject.getAsJsonObject("data");
                    MemberPointSign.getMemberPointSign().setMessage(dataObj);
                    refreshSignIn(signTv);
                }
            }

            // Cancel and error leave the TextView text unchanged.
            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {

            }
        });
    }

    /**
     * 刷新签到状态
     */
    @SuppressLint("SetTextI18n")
    private void refreshSignIn(TextView signTv) {
        // Reads the shared singleton, so the text reflects the latest stored sign data. Example:
        // signed today with signNum 5 gives the prefix, "5", then the suffix.
        MemberPointSign memberPointSign = MemberPointSign.getMemberPointSign();
        if (!memberPointSign.isTodayIsSign()) {
            signTv.setText("今天还没签到哦");
        } else {
            signTv.setText("已连续签到" + memberPointSign.getSignNum() + "天");
        }
    }


    /**
     * 显示用户信息
     *
     * @param memberInfoView 显示签到数的View
     * @param nameView       显示用户姓名的View
     * @param avatarView     显示用户头像的View
     */
    protected void showMemberInfo(TextView memberInfoView, TextView nameView, ImageView avatarView) {
        // Same as the four-argument form with no listener.
        showMemberInfo(memberInfoView, nameView, avatarView, null);
    }

    /**
     * 显示用户信息
     *
     * @param memberInfoView 显示签到数的View
     * @param nameView       显示用户姓名的View
     * @param avatarView     显示用户头像的View
     */
    protected void showMemberInfo(TextView memberInfoView, TextView nameView, ImageView avatarView, RefreshUserListener refreshUserListener) {
        // requireNonNull throws if context has not been set, that is before onViewCreated.
        TMUser tmUser = TMSharedPUtil.getTMUser(Objects.requireNonNull(context));
        // Hidden first and shown again only for a logged-in user, so a logged-out screen never
        // shows stale sign text.
        memberInfoView.setVisibility(View.GONE);
        if (tmUser == null || TextUtils.isEmpty(tmUser.getMember_code())) {
            avatarView.setImageResource(R.drawable.ic_user_center_default_avatar_style_1);
            nameView.setText("注册/登录");

            if (refreshUserListener != null) {
                // When logged out, the listener fires at once. When logged in, it fires only after
                // a member-info response carrying a code, never on error or cancel.
                refreshUserListener.refreshCallback();
            }
        } else {
            memberInfoView.setVisibility(View.VISIBLE);

            // Nickname when non-empty, otherwise member name.
            nameView.setText(TextUtils.isEmpty(tmUser.getMember_nickname()) ? tmUser.getMember_name() : tmUser.getMember_nickname());
            // The default avatar serves as both placeholder and error image, so the slot is never
            // empty while loading or after a failed load.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_user_center_default_avatar_style_1)
                    .error(R.drawable.ic_user_center_default_avatar_style_1);
            Glide.with(context)
                    .load(UrlUtil.formatUrl(tmUser.getHead_pic()))
                    .apply(options)
                    .into(avatarView);
            // These three requests are independent, and their responses may arrive in any order.
            requestMemberPointSign(memberInfoView);
            getAllMessageCount();
            TMEncryptBean encryptBean = new TMEncryptBean();
            TMLoginedUserAjaxModelImpl.getInstance(context, encryptBean.getEncryptHeader()).getMemberInfoNew(tmUser.getMember_code(), new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    Log.d(TAG, "onNext: " + response);
                    JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                    // A response without code is reported as a network error, and the listener is
                    // not called.
                    if (jsonObject != null && jsonObject.has("code")) {
                        parsingMessageData(jsonObject);
                        if (refreshUserListener != null) {
                            refreshUserListener.refreshCallback();
                        }
                    } else {
                        showToast("网络错误");
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }

                @Override
                public void onError(Object tag, Throwable e) {
                    showToast("网络错误");
                }
            });
        }
    }

    /**
     * 获取全部消息数量
     */
    private void getAllMessageCount() {
        // Skipped when context is null or checkLogin(false) returns false.
        if (context != null && checkLogin(false)) {
            // Unlike the other logged-in requests here, this one is built without an encrypt
            // header.
            TMLoginedUserAjaxModelImpl.getInstance(context).getAllMessageCount(new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    Log.d(TAG, "getAllMessageCount: " + response);
                    JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                    if (jsonObject != null && jsonObject.has("code") && 200 == jsonObject.get("code").getAsInt()) {
                        JsonObject dataObj = jsonObject.get("data").getAsJsonObject();
                        JsonArray jsonArray = dataObj.get("count_arr").getAsJsonArray();
                        int num = 0;
                        for (JsonElement jsonElement : jsonArray) {
                            JsonObject itemObj = jsonElement.getAsJsonObject();
                            int type = itemObj.get("type").getAsInt();
                            int itemNum = itemObj.get("num").getAsInt();
                            // Only types 3, 4, 5 and 99 are summed. Example: {3,2}, {1,7}, {99,1}
                            // as (type, num) give 3.
                            if (type == 3 || type == 4 || type == 5 || type == 99) {
                                num += itemNum;
                            }
                        }
                        // The total is stored in the shared MessageUtil before the event. This
                        // class handles that event by calling refreshNoticeNumber.
                        MessageUtil.getInstance().messageNum = num;
                        EventBus.getDefault().post(new RefreshNoticeNumberEvent());
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }

                @Override
                public void onError(Object tag, Throwable e) {

                }
            });
        }
    }

    private void getConfig() {
        // The config is an array of key/value objects under data.data, compared as strings. Each
        // entry is tested against every key, and flags only move away from their defaults, so a
        // later entry never undoes an earlier one.
        TMUserAjaxModelImpl.getInstance(context).getConfigs(new RxStringCallback() {

            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getConfigs: " + response);
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    if (200 == jsonObject.get("code").getAsInt()) {
                        if (jsonObject.has("data")) {
                            JsonObject dataObj = jsonObject.getAsJsonObject("data");
                            if (dataObj.has("data")) {
                                JsonArray jsonArray = dataObj.getAsJsonArray("data");
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        // editInformation "0" sets the flag both here and in the
                                        // shared CheckRightUtil.
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("editInformation")
                                                && jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                            cantEditInformation = true;
                                            CheckRightUtil.getInstance().cantEditInformation = true;
                                        }
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("useoldinvite")
                                                && !TextUtils.isEmpty(jsonArray.get(i).getAsJsonObject().get("value").getAsString())
                                                && jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                            showChannel = true;
                                            CheckRightUtil.getInstance().showChannel = true;
                                        }

                                        // A useInvite value of "0" closes the invite screen for
                                        // goToInvite.
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("useInvite")
                                                && !TextUtils.isEmpty(jsonArray.get(i).getAsJsonObject().get("value").getAsString())
                                                && jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                            useInvite = false;
                                        }
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("use_newinvite_acinfo")
                                                && !TextUtils.isEmpty(jsonArray.get(i).getAsJsonObject().get("value").getAsString())
                                                && jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                            useNewInviteAcInfo = true;
                                        }
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("appBindMobile")
                                                && jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                            appBindMobile = true;
                                        }

                                        // An is_bind_phine value of "0" removes one condition of
                                        // the bind-phone logout.
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("is_bind_phine")
                                                && jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                            isBindPhone = false;

                                        }

                                        // Any non-empty value is taken. If the key repeats, the
                                        // last entry wins.
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("inviteTitle")
                                                && !TextUtils.isEmpty(jsonArray.get(i).getAsJsonObject().get("value").getAsString())
                                        ) {
                                            inviteTitle = jsonArray.get(i).getAsJsonObject().get("value").getAsString();
                                        }
                                    }
                                    // This runs once all entries are read, so a logout does not
                                    // depend on the order in which the server lists
                                    // appBindMobile and is_bind_phine.
                                    checkNeedBindPhone();
                                }
                            }
                        }
                        // Runs for any 200 response, even when data or the array is missing or
                        // empty. In that case the flags keep their defaults and no bind-phone
                        // check is made.
                        showView();
                    } else {
                        // A non-200 code or a missing code takes the error path, which still shows
                        // the view with default flags.
                        onError(null, null);
                    }
                } else {
                    onError(null, null);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // The view is still built on failure, with whatever flags are currently set.
                showView();
            }

            // A cancelled request does not call showView.
            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * All three handlers run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPushStateEvent(RefreshPushStateEvent event) {
        TMLog.i(TAG, "refreshPushStateEvent: ");
        showView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNoticeNumberEvent(RefreshNoticeNumberEvent event) {
        TMLog.i(TAG, "refreshNoticeNumberEvent: ");
        refreshNoticeNumber();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeNumberChangeEvent(NoticeNumberChangeEvent event) {
        TMLog.i(TAG, "noticeNumberChangeEvent: ");
        // Starts a fresh count request. On success it posts RefreshNoticeNumberEvent, which ends
        // in refreshNoticeNumber.
        getAllMessageCount();
    }


    /**
     * Subclass hook, run on RefreshNoticeNumberEvent after getAllMessageCount has stored the total
     * in MessageUtil.messageNum.
     */
    abstract void refreshNoticeNumber();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the messages screen rebuilds the view.
        if (requestCode == UserCenterNew2Fragment.REQUEST_NOTICE_CODE) {
            showView();
        }
    }

    /**
     * Empty by default, so goToInvite uses the entry text until config supplies a non-empty
     * inviteTitle.
     */
    private String inviteTitle = "";
    /**
     * True by default. Only an is_bind_phine value of "0" clears it.
     */
    private boolean isBindPhone = true;

    /**
     * 数据回调接口
     */
    public interface DataCallback {
        /**
         * dataObj is the response's data object, or null after an error or cancel.
         */
        void dataCallback(JsonObject dataObj);
    }

    /**
     * 刷新用户信息回调接口
     */
    public interface RefreshUserListener {
        /**
         * Fired by showMemberInfo when logged out, or after a member-info response that carries a
         * code.
         */
        void refreshCallback();
    }
}
