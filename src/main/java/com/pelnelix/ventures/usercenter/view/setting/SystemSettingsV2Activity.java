/*
 * Top-level settings menu. Its rows open personal data, account security and address settings
 * (each gated by isLogin()), push and network settings, and the about page, and trigger cache
 * clearing and logout. onClick routes every row by view id. onResume reruns checkIsLogin each time
 * the screen returns, so the logout row shows only while a token is stored. The about row first
 * fetches remote configs to choose the showAndroid flag for PcAboutActivity. Logout clears local
 * member state and posts events before closing.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMCacheManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserAddressSettingActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ClearCacheEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.event.RefreshNoticeNumberEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.HtmlUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.utils.MessageUtil;
import com.pelnelix.ventures.usercenter.view.PcAboutActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置页面
 */
public class SystemSettingsV2Activity extends UCBaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings_v2);
        TextView tvTitle = this.findViewById(R.id.title_tv);
        tvTitle.setText("设置");

        initView();
    }

    /**
     * The logout row is not wired here; checkIsLogin attaches it on every resume.
     */
    private void initView() {
        LinearLayout linearLayoutEditPersonalData = findViewById(R.id.llEditPersonalData);
        LinearLayout llAccountSecurity = findViewById(R.id.llAccountSecurity);
        LinearLayout llAddressSetting = findViewById(R.id.llAddressSettings);
        LinearLayout llClearCache = findViewById(R.id.llClearCache);
        LinearLayout llPushSettings = findViewById(R.id.llPushSettings);
        LinearLayout llAbout = findViewById(R.id.llAbout);

        linearLayoutEditPersonalData.setOnClickListener(this);
        llAccountSecurity.setOnClickListener(this);
        llAddressSetting.setOnClickListener(this);
        llClearCache.setOnClickListener(this);
        llPushSettings.setOnClickListener(this);
        llAbout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkIsLogin();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.back_rl) finish();
        else if (id == R.id.llEditPersonalData) goPersonalData();
        else if (id == R.id.llAccountSecurity) goAccountSecurity();
        else if (id == R.id.llAddressSettings) goAddressSetting();
        else if (id == R.id.llClearCache) clearCache();
        else if (id == R.id.llPushSettings) goPushSetting();
        else if (id == R.id.llAbout) getShowAndroid();
        else if (id == R.id.llLogout) logout();
    }


    /**
     * 检查用户登录状态
     */
    private void checkIsLogin() {
        // Looked up and wired on every resume, so visibility follows a login or logout done on
        // another screen while this one was paused.
        LinearLayout llLogout = findViewById(R.id.llLogout);
        llLogout.setOnClickListener(this);

        // A null or empty token is treated as logged out.
        if (TextUtils.isEmpty(TMSharedPUtil.getTMToken(this))) {
            // 未登录
            llLogout.setVisibility(View.GONE);
        }else {
            llLogout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 步入个人资料
     */
    protected void goPersonalData(){
        if (isLogin()) {
            Intent intent = new Intent(this, PersonalDataV2Activity.class);
            startActivity(intent);
        }
    }

    /**
     * 账号安全
     */
    private void goAccountSecurity(){
        if (isLogin()) {
            Intent intent = new Intent(this, AccountSecurityActivity.class);
            startActivity(intent);
        }
    }

    private void goAddressSetting() {
        if (isLogin()) {
            Intent intent = new Intent(this, UserAddressSettingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Not gated by isLogin(), unlike the other navigation rows, so push and network settings open
     * even when logged out.
     */
    private void goPushSetting() {
        Intent intent = new Intent(this, SystemSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Clears the app cache and the WebView cache, reports success, then posts ClearCacheEvent for
     * any subscribers.
     */
    private void clearCache() {
        TMCacheManager.clearAllCache(this);
        HtmlUtil.clearWebViewCache(this);
        ToastUtils.showShortToast(SystemSettingsV2Activity.this, "清除成功");
        EventBus.getDefault().post(new ClearCacheEvent());
    }


    /**
     * 跳转到关于页面
     *
     * @param isShowAndroidEntrance 传给关于页面的 showAndroid 参数
     */
    private void goToPcAboutActivity(boolean isShowAndroidEntrance) {
        Intent intent = new Intent(this, PcAboutActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("showAndroid", isShowAndroidEntrance);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * 获取配置 show_android，值为 0 时为 false，其余情况为 true
     */
    private void getShowAndroid() {
        // Every malformed or missing part of the response is routed to onError, which opens the
        // about page with true. So the page opens on any response or error, and only a cancelled
        // request opens nothing. Expected shape:
        // {"code":200,"data":{"data":[{"key":"show_android","value":"0"}]}}.
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getConfigs: " + response);
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("code")) {
                    onError(null, null);
                    return;
                }

                if (200 != jsonObject.get("code").getAsInt()) {
                    onError(null, null);
                    return;
                }
                if (!jsonObject.has("data")) {
                    onError(null, null);
                    return;
                }

                JsonObject results = jsonObject.getAsJsonObject("data");

                if (!results.has("data")) {
                    onError(null, null);
                    return;
                }
                JsonArray configs = results.getAsJsonArray("data");

                if (configs == null || configs.size() <= 0) {
                    onError(null, null);
                    return;
                }

                boolean isShowAndroidEntrance = false;

                // Stops at the first show_android entry; if none is found, the loop ends and
                // onError applies the true default.
                for (int i = 0; i < configs.size(); i++) {
                    JsonObject config = configs.get(i).getAsJsonObject();

                    JsonElement key = config.get("key");
                    if ("show_android".equals(key.getAsString())) {
                        JsonElement value = config.get("value");
                        // Only a literal "0" gives false. For example, "1" or an empty value both
                        // give true.
                        if (!TextUtils.isEmpty(value.getAsString()) && value.getAsString().equals("0")) {
                            isShowAndroidEntrance = false;
                        } else {
                            isShowAndroidEntrance = true;
                        }
                        goToPcAboutActivity(isShowAndroidEntrance);
                        return;
                    }
                }

                onError(null, null);

            }

            @Override
            public void onCancel(Object tag, Throwable error) {

            }

            @Override
            public void onError(Object tag, Throwable error) {
                // Also called directly with null arguments from onNext, so it must not depend on
                // tag or error.
                goToPcAboutActivity(true);
            }
        });
    }

    private void logout() {
        // Local state changes only after a response with code 200. Any other code, a cancel or an
        // error leaves the user logged in and keeps this screen open without a message.
        TMModelManager.getInstance(this).logout(new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int statusCode, String message, TMResponse response) {
                if (response != null && response.getCode() == 200) {
                    showToast("会员退出登录成功！");
                    // Resets the unread message count that RefreshNoticeNumberEvent below prompts
                    // listeners to refresh.
                    MessageUtil.getInstance().messageNum = 0;
                    TMSharedPUtil.clearTMUser(SystemSettingsV2Activity.this);

                    // 退出登录的时候也要清除会员中心的个人信息
                    MemberInfo.clear();
                    // 标记当前状态为未登录
                    LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.NO);
                    TMLoginManager.logout();

                    // 发送退出登录成功消息
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());

                    // 更新消息通知条数
                    EventBus.getDefault().post(new RefreshNoticeNumberEvent());

                    finish();
                }
            }

            @Override
            public void onCancel(Object tag, Throwable error) {
            }

            @Override
            public void onError(Object tag, Throwable error) {
            }
        });
    }

}
