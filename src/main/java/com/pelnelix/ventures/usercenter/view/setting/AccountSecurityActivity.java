/*
 * Runs the account and security screen. It shows the masked bound mobile number, opens the
 * password, mobile and cancellation screens, and lets the user bind or unbind WeChat, QQ and Weibo
 * with switches. onCreate reads the cached user and wires the views, then refreshMessage sets the
 * switches from that user and getConfig fetches server settings that may disable editing. A bind
 * or a confirmed unbind ends in getMemberInfoCommon, which saves the fresh user, updates the
 * MemberInfo singleton and redraws the switches. The autoChange flag mutes the switch listeners
 * whenever code, not the user, changes a switch.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.BindMobileActivity;
import com.pelnelix.ventures.usercenter.ModifyPasswordMobileActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.cancellation.AccountCancellationActivity;
import com.pelnelix.ventures.usercenter.event.CancellationDoneEvent;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.event.NewMobileSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.PointConfig;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.CheckRightUtil;
import com.pelnelix.ventures.usercenter.widget.dialog.DialogNoRights;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desc：账号与安全
 */
public class AccountSecurityActivity extends UCBaseActivity {

    private SwitchCompat wbSwitch;
    private SwitchCompat wxSwitch;
    private SwitchCompat qqSwitch;
    /**
     * Created on first need in checkRights and reused, so only one no-rights dialog exists per
     * screen.
     */
    private DialogNoRights dialogNoRights;
    private TextView mobileTv;
    /**
     * Cached copy of the saved user; it is reloaded from shared preferences after each save or
     * change event, and the switch states are derived from it.
     */
    private TMUser tmUser;
    private TextView tvWxName;
    private TextView tvWbName;
    private TextView tvQQName;

    /**
     * Reward points per platform, set by showThirdBindInfo to the configured reward or 0. point
     * holds the reward for the switch the user just turned on, and thirdBindHandler reads it to
     * decide whether to show the reward dialog.
     */
    private int wbPoint = 0, wxPoint = 0, qqPoint = 0, point = 0;
    /**
     * true when the cached user has a non-empty id for that platform; showThirdBindInfo pushes
     * these into the switches.
     */
    private boolean wbSwitchBind = false, wxSwitchBind = false, qqSwitchBind = false;
    /**
     * true means editing is blocked. It starts from the "editInformation" intent extra (default
     * false), and getConfig can set it to true but never back to false.
     */
    private boolean cantEditInformation = false;
    /**
     * While true, the three switch listeners ignore changes, so setChecked calls made by code do
     * not start a bind or unbind.
     */
    private boolean autoChange = false;

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        // The guard keeps a second registration from throwing if onCreate runs again on this
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("账号与安全");
        tmUser = TMSharedPUtil.getTMUser(this);
        // The extra's value feeds cantEditInformation directly; a missing extra leaves editing
        // allowed until getConfig says otherwise.
        cantEditInformation = getIntent().getBooleanExtra("editInformation", false);
        // initView must come first: refreshMessage sets the switches it assigns, and getConfig's
        // callbacks write to mobileTv.
        initView();
        refreshMessage();
        getConfig();
    }

    /**
     * Only the back row is handled here, without calling the base onClick; the other rows are
     * wired through RxView in initView.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the subscriber methods from running against a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initTheme() {
        // Expects initView to have assigned the three switch fields before this runs.
        super.initTheme();

        setSwitchColor(wbSwitch);
        setSwitchColor(qqSwitch);
        setSwitchColor(wxSwitch);
    }

    @SuppressLint("CheckResult")
    private void initView() {
        RelativeLayout mobileRl = findViewById(R.id.mobile_rl);
        RelativeLayout passwordRl = findViewById(R.id.password_rl);
        mobileTv = findViewById(R.id.mobile_tv);
        ImageView arrowIv = findViewById(R.id.mobile_arrow_iv);

        RelativeLayout rlWeiXinBind = findViewById(R.id.rl_weixin_bind);// 微信快捷登陆
        RelativeLayout rlQqBind = findViewById(R.id.rl_qq_bind);// qq 快捷登陆
        RelativeLayout rlWeiboBind = findViewById(R.id.rl_weibo_bind);// 微博快捷登陆

        wbSwitch = findViewById(R.id.weibo_switch);
        wxSwitch = findViewById(R.id.wechat_switch);
        qqSwitch = findViewById(R.id.qq_switch);
        tvWxName = findViewById(R.id.wx_bind_name);
        tvWbName = findViewById(R.id.wb_bind_name);
        tvQQName = findViewById(R.id.qq_bind_name);

        // 微信
        if (!TextUtils.isEmpty(LoginConstant.WX_APP_ID)) {
            // A platform's row and divider are made visible only when that platform's app id
            // constant is non-empty; this code never hides them.
            Log.i("shareConfig", "WX_APP_ID: " + LoginConstant.WX_APP_ID);
            rlWeiXinBind.setVisibility(View.VISIBLE);
            findViewById(R.id.line13_tv).setVisibility(View.VISIBLE);
        }
        // QQ
        if (!TextUtils.isEmpty(LoginConstant.QQ_APP_ID)) {
            Log.i("shareConfig", "QQ_APP_ID: " + LoginConstant.QQ_APP_ID);
            rlQqBind.setVisibility(View.VISIBLE);
            findViewById(R.id.line14_tv).setVisibility(View.VISIBLE);
        }
        // 微博
        if (!TextUtils.isEmpty(LoginConstant.WB_APP_ID)) {
            Log.i("shareConfig", "WB_APP_ID: " + LoginConstant.WB_APP_ID);
            rlWeiboBind.setVisibility(View.VISIBLE);
        }

        // 绑定类型：1 QQ，2 微信，3 微博
        wbSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Copying wbPoint into point before the bind starts lets thirdBindHandler reward the
            // amount for the platform actually being bound, not one left over from another switch.
            if (!autoChange) {
                point = wbPoint;
                thirdOauth2Bind(isChecked, 3);
            }
        });
        wxSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!autoChange) {
                point = wxPoint;
                thirdOauth2Bind(isChecked, 2);
            }
        });
        qqSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!autoChange) {
                point = qqPoint;
                thirdOauth2Bind(isChecked, 1);
            }
        });

        // 登录密码
        RxView.clicks(passwordRl).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(unit -> modifyPassword());

        // 绑定手机号
        RxView.clicks(mobileRl).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            // throttleFirst drops further taps within one second of the first, so a double tap
            // opens one screen. checkRights shows the no-rights dialog and blocks navigation when
            // editing is disabled. The password row has no such check.
            if (checkRights())
                modifyMobile();
        });

        // 账号注销
        RxView.clicks(findViewById(R.id.cancellation_rl)).subscribeOn(AndroidSchedulers.mainThread()).subscribe(unit -> goCancellation());
        // Checked once, with the intent value, before getConfig's reply can change the flag.
        if (cantEditInformation)
            arrowIv.setVisibility(View.INVISIBLE);
    }

    /**
     * A platform counts as bound exactly when the cached user carries a non-empty id for it.
     * Callers must refresh tmUser first so the switches match the saved user.
     */
    private void refreshMessage() {
        wbSwitchBind = !TextUtils.isEmpty(tmUser.getWb());
        wxSwitchBind = !TextUtils.isEmpty(tmUser.getWx());
        qqSwitchBind = !TextUtils.isEmpty(tmUser.getQq());
        showThirdBindInfo();
    }

    /**
     * Closes this screen when account cancellation finishes elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancellationDone(CancellationDoneEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newMobileSuccess(NewMobileSuccessEvent event) {
        showMemberInfo();
    }

    /**
     * getConfig also calls this directly with null, and the event is never read. Since this
     * activity is registered, the ModifyMemberSuccessEvent it posts itself in getMemberInfoCommon
     * lands here too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void showMemberInfo(ModifyMemberSuccessEvent event) {
        showMemberInfo();
    }

    /**
     * The mobile reward hint needs all four conditions: no saved mobile, a mobile edit time of 0,
     * the info-reward switch on, and a positive reward. For example, a reward of 10 shows "+10".
     * The mobile is read fresh from preferences rather than from tmUser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void showMemberPointInfo(MemberPointChangeEvent event) {
        MemberInfo memberInfo = MemberInfo.getInstance();
        PointConfig pointConfig = memberInfo.getPointConfig();

        if (TextUtils.isEmpty(TMSharedPUtil.getTMUser(this).getMobile()) && memberInfo.getMobileEditTine() == 0 && pointConfig.isPerfectInformationSwitch() && pointConfig.getMobile() > 0) {
            findViewById(R.id.mobile_hint_ll).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.mobile_hint_point_tv)).setText("+" + pointConfig.getMobile());
        } else {
            findViewById(R.id.mobile_hint_ll).setVisibility(View.GONE);
        }
    }

    private void showMemberInfo() {
        // Reloads tmUser so the text matches whatever was saved last, for example by
        // getMemberInfoCommon.
        tmUser = TMSharedPUtil.getTMUser(this);

        String mobile = tmUser.getMobile();
        // Keeps the first three digits and everything from index 7 on. For example, "13812345678"
        // becomes "+86 138****5678".
        mobileTv.setText(TextUtils.isEmpty(mobile) ? "" : "+86 " + mobile.substring(0, 3) + "****" + mobile.substring(7));
        // With no mobile and editing blocked, the whole mobile row and its divider are hidden,
        // since checkRights would refuse to open the bind screen anyway.
        if (TextUtils.isEmpty(mobile) && cantEditInformation) {
            findViewById(R.id.mobile_rl).setVisibility(View.GONE);
            findViewById(R.id.line9_tv).setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showThirdBindInfo() {

        // setChecked fires the change listener whenever the state actually changes, so autoChange
        // must be true first, or syncing would start a bind or unbind.
        autoChange = true;
        wbSwitch.setChecked(wbSwitchBind);
        wxSwitch.setChecked(wxSwitchBind);
        qqSwitch.setChecked(qqSwitchBind);

        MemberInfo memberInfo = MemberInfo.getInstance();
        PointConfig pointConfig = memberInfo.getPointConfig();

        //绑定新浪得积分
        if (!wbSwitchBind && memberInfo.getWbEditTime() == 0 && pointConfig.isPerfectInformationSwitch() && pointConfig.getWb() > 0) {
            // Example: Weibo unbound, Weibo edit time 0, switch on and getWb() of 20 shows "+20"
            // and sets wbPoint to 20. When any condition fails, the else branch zeroes wbPoint so
            // no reward dialog follows a bind.
            findViewById(R.id.weibo_point_ll).setVisibility(View.VISIBLE);
            wbPoint = pointConfig.getWb();
            ((TextView) findViewById(R.id.weibo_point)).setText("+" + pointConfig.getWb());
        } else {
            findViewById(R.id.weibo_point_ll).setVisibility(View.GONE);
            wbPoint = 0;
        }

        //绑定微信得积分
        if (!wxSwitchBind && memberInfo.getWxEditTime() == 0 && pointConfig.isPerfectInformationSwitch() && pointConfig.getWx() > 0) {
            findViewById(R.id.wechat_point_ll).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.wechat_point)).setText("+" + pointConfig.getWx());
            wxPoint = pointConfig.getWx();
        } else {
            findViewById(R.id.wechat_point_ll).setVisibility(View.GONE);
            wxPoint = 0;
        }

        // 绑定qq得积分
        if (!qqSwitchBind && memberInfo.getQqEditTime() == 0 && pointConfig.isPerfectInformationSwitch() && pointConfig.getQq() > 0) {
            findViewById(R.id.qq_point_ll).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.qq_point)).setText("+" + pointConfig.getQq());
            qqPoint = pointConfig.getQq();
        } else {
            findViewById(R.id.qq_point_ll).setVisibility(View.GONE);
            qqPoint = 0;
        }

        // The platform's account name from MemberInfo is shown only when bound and non-empty;
        // otherwise the label reads "not bound" (未绑定).
        if (wbSwitchBind && !TextUtils.isEmpty(memberInfo.getWbName())) {
            tvWbName.setText(memberInfo.getWbName());
        } else {
            tvWbName.setText("未绑定");
        }
        if (qqSwitchBind && !TextUtils.isEmpty(memberInfo.getQqName())) {
            tvQQName.setText(memberInfo.getQqName());
        } else {
            tvQQName.setText("未绑定");
        }
        if (wxSwitchBind && !TextUtils.isEmpty(memberInfo.getWxName())) {
            tvWxName.setText(memberInfo.getWxName());
        } else {
            tvWxName.setText("未绑定");
        }
        // Listeners respond to user taps again from here on.
        autoChange = false;
    }

    /**
     * check is the switch's new state. Turning it on starts the platform login to bind. Turning it
     * off asks for confirmation and unbinds only if the user confirms.
     */
    private void thirdOauth2Bind(boolean check, int loginType) {
        if (check) {
            // The result arrives through thirdBindHandler, which was created on the main thread, so
            // UI work in handleMessage runs on that thread.
            LoginUtil.Bind(loginType, this, new LoginUtil.LoginListener() {
                @Override
                public void onComplete(int platform, HashMap<String, Object> hashMap) {
                    // what 0 selects the bind branch in the handler, arg1 carries the platform so
                    // a failure resets the right switch, and obj carries the returned user map.
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = platform;
                    message.obj = hashMap;
                    thirdBindHandler.sendMessage(message);
                }

                @Override
                public void onError(int platform, String msg) {
                    // Turns the switch back off, then refreshMessage re-syncs every switch from
                    // the cached user.
                    resetSwitch(platform, false);
                    showToast("绑定失败");
                    refreshMessage();
                }

                @Override
                public void onCancel(int platform) {
                    // No explicit reset here; refreshMessage sets the switch back to the cached
                    // bound state, which turns it off for a platform that was not bound.
                    showToast("绑定失败");
                    refreshMessage();
                }
            });

        } else {
            // Confirming calls cancelBindInfo while the switch stays off until the server answers.
            // Cancelling runs refreshMessage, which turns the switch back on for the still-bound
            // platform.
            new AlertDialog.Builder(this)
                    .setMessage("解绑后将无法使用三方登录，你确定要解绑吗")
                    .setPositiveButton(
                            "解绑",
                            (dialog, which) -> cancelBindInfo(loginType)
                    )
                    .setNegativeButton(
                            "取消",
                            (dialog, which) -> {
                                dialog.dismiss();
                                refreshMessage();
                            }).show();
        }
    }

    private void modifyMobile() {
        startActivity(new Intent(this, BindMobileActivity.class));
    }

    private void modifyPassword() {
        startActivity(new Intent(this, ModifyPasswordMobileActivity.class));
    }

    private void goCancellation() {
        startActivity(new Intent(this, AccountCancellationActivity.class));
    }

    /**
     * Returns true when editing is allowed. Otherwise it shows the shared no-rights dialog (never
     * stacked twice) and returns false.
     */
    private boolean checkRights() {
        if (cantEditInformation) {
            if (dialogNoRights == null) {
                dialogNoRights = new DialogNoRights(this);
            }
            if (!dialogNoRights.isShowing()) {
                dialogNoRights.show();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The thumb gets the theme color when checked and a light gray otherwise. The track gets a
     * variant of the theme color with a changed alpha byte.
     */
    private void setSwitchColor(SwitchCompat switchCompat) {
        Drawable thumb = switchCompat.getThumbDrawable();
        ColorStateList thumbList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        TMColorUtil.getInstance().getThemeColor(),
                        0xfff1f1f1
                }
        );
        DrawableCompat.setTintList(thumb, thumbList);

        Drawable track = switchCompat.getTrackDrawable();

        int trackColor = TMColorUtil.getInstance().getThemeColor();
        // Colors are signed ints, so an opaque theme color such as 0xFF3388FF is negative and
        // takes the else branch. The addition then wraps to 0x4C3388FF: the same RGB at alpha
        // 0x4C.
        if (trackColor > 0x4D000000) {
            trackColor -= 0x4D000000;
        } else {
            trackColor += 0x4D000000;
        }
        ColorStateList trackList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        trackColor,
                        0x4d2f2f2f
                }
        );
        DrawableCompat.setTintList(track, trackList);
    }

    /**
     * Fetches the site settings behind a loading dialog. The expected reply is code 200 with
     * data.data as an array of key/value objects. An "editInformation" entry whose value is "0"
     * blocks editing both here and in the shared CheckRightUtil flag.
     */
    public void getConfig() {
        showLoadingDialog();

        TMUserAjaxModelImpl.getInstance(this)
                .getConfigs(new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        hideLoadingDialog();
                        Log.d(TAG, "getConfigs: " + response);
                        JsonObject responseObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                        // A reply that fails to parse or lacks a code is routed to onError, which
                        // still fills in the mobile row and hint.
                        if (responseObject == null || !responseObject.has("code")) {
                            onError(null, null);
                            return;
                        }

                        if (200 == responseObject.get("code").getAsInt()) {
                            if (responseObject.has("data")) {
                                JsonObject data = responseObject.getAsJsonObject("data");
                                if (data.has("data")) {
                                    JsonArray jsonArray = data.getAsJsonArray("data");
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        // 获得成员数
                                        int size = jsonArray.size();
                                        for (int i = 0; i < size; i++) {
                                            if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("editInformation")) {
                                                if (jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                                    cantEditInformation = true;
                                                    CheckRightUtil.getInstance().cantEditInformation = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs after the flag loop, so hiding the mobile row uses the flag as
                            // updated by the server. Both the success and the error path end here;
                            // onCancel only hides the dialog.
                            showMemberInfo(null);
                            showMemberPointInfo(null);
                        } else {
                            onError(null, null);
                        }
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        hideLoadingDialog();
                        showMemberInfo(null);
                        showMemberPointInfo(null);
                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {
                        hideLoadingDialog();
                    }
                });
    }


    /**
     * Asks the server to remove the binding of the given type (1 QQ, 2 WeChat, 3 Weibo) for this
     * member and site. The request carries an encrypted header built per call.
     */
    public void cancelBindInfo(int oauthType) {
        showLoadingDialog();

        TMEncryptBean encryptBean = new TMEncryptBean();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", oauthType);
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        TMLoginedUserAjaxModelImpl.getInstance(this, encryptBean.getEncryptHeader()).cancelBindInfo(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object object, String data) {
                hideLoadingDialog();
                Log.d(TAG, "onNext: " + data);
                JsonObject responseObject = GsonUtil.gson.fromJson(data, JsonObject.class);
                if (responseObject == null || !responseObject.has("code")) {
                    showToast("网络错误");
                    return;
                }
                int code = responseObject.get("code").getAsInt();
                if (200 == code) {
                    // The dialog hidden above is shown again because getMemberInfoCommon only
                    // hides it, and the switches are redrawn from the fresh user it saves.
                    showLoadingDialog();
                    getMemberInfoCommon();
                } else if (501 == code) {
                    showToast("用户信息过期，请重新登录");
                    TMSharedPUtil.clearTMUser(AccountSecurityActivity.this);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    startActivity(new Intent(AccountSecurityActivity.this, UserCenterActivity.class));
                } else {
                    // The unbind failed, so the switch goes back on to match the binding that
                    // still exists.
                    resetSwitch(oauthType, true);
                    showToast(responseObject.get("msg").getAsString());
                }
            }

            @Override
            public void onError(Object object, Throwable e) {
                hideLoadingDialog();
                resetSwitch(oauthType, true);
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object object, Throwable e) {
                hideLoadingDialog();
                showToast("请求取消");
            }
        });
    }

    /**
     * Reloads the member from the server and makes it the cached user. Both bind and unbind end
     * here, and its callbacks hide the loading dialog that callers may have shown.
     */
    public void getMemberInfoCommon() {

        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).getMemberInfoNew(
                tmUser.getMember_code(),
                new RxStringCallback() {
                    @Override
                    public void onNext(Object o, String result) {
                        hideLoadingDialog();
                        Log.d(TAG, "onNext: " + result);
                        JsonObject responseObject = GsonUtil.gson.fromJson(result, JsonObject.class);
                        if (responseObject == null || !responseObject.has("code")) {
                            showToast("网络错误");
                            return;
                        }
                        int code = responseObject.get("code").getAsInt();
                        if (200 == code) {
                            if (responseObject.has("data")) {
                                JsonObject data = responseObject.getAsJsonObject("data");
                                if (data != null) {
                                    // create_time is dropped from the server data and the cached
                                    // user's value kept instead, together with the cached token.
                                    // MemberInfo then parses this same trimmed object.
                                    data.remove("create_time");
                                    TMUser user = GsonUtil.gson.fromJson(data.toString(), TMUser.class);
                                    user.setToken(tmUser.getToken());
                                    user.setCreate_time(tmUser.getCreate_time());
                                    TMSharedPUtil.saveTMUser(AccountSecurityActivity.this, user);
                                    // This activity also receives the event and reloads the mobile
                                    // row from the user saved on the line above.
                                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                    showToast("成功");
                                    tmUser = TMSharedPUtil.getTMUser(AccountSecurityActivity.this);
                                    // MemberInfo must be updated before refreshMessage, because
                                    // showThirdBindInfo reads names, edit times and point rules
                                    // from it.
                                    MemberInfo.getInstance().parsingMessage(data);
                                    refreshMessage();
                                }
                            }

                        } else if (501 == code) {
                            showToast("用户信息过期，请重新登录");
                            TMSharedPUtil.clearTMUser(AccountSecurityActivity.this);
                            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                            startActivity(new Intent(AccountSecurityActivity.this, UserCenterActivity.class));
                        } else {
                            showToast(responseObject.get("msg").getAsString());
                            // refreshMessage returns the switches to the cached user's bindings,
                            // undoing the user's toggle.
                            refreshMessage();
                        }
                    }

                    @Override
                    public void onError(Object o, Throwable throwable) {
                        hideLoadingDialog();
                        showToast("网络错误");
                    }

                    @Override
                    public void onCancel(Object o, Throwable throwable) {
                        hideLoadingDialog();
                        showToast("请求取消");
                    }
                });
    }

    /**
     * Types other than 1 to 3 change nothing. Listeners stay muted during the change.
     */
    private void resetSwitch(int type, boolean checked) {
        autoChange = true;
        if (type == 1) {
            qqSwitch.setChecked(checked);
        } else if (type == 2) {
            wxSwitch.setChecked(checked);
        } else if (type == 3) {
            wbSwitch.setChecked(checked);
        }
        autoChange = false;
    }

    @SuppressLint("HandlerLeak")
    private final Handler thirdBindHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A bind counts as successful only for a non-empty map holding "member_name". Example:
            // binding WeChat with wxPoint 15 sets point to 15, so the reward dialog shows 15
            // before the member data is refetched. A failure shows a toast and turns the
            // platform's switch back off.
            if (msg.what == 0) {
                HashMap<String, Object> userInfo = (HashMap<String, Object>) msg.obj;
                int type = msg.arg1;
                if (userInfo != null && !userInfo.isEmpty() && userInfo.containsKey("member_name")) {
                    if (point > 0) {
                        showRewardDialog(DIALOG_GIFT_PICTURE, point, "绑定成功", null);
                    }
                    getMemberInfoCommon();
                } else {
                    showToast("绑定失败");
                    resetSwitch(type, false);
                }
            }
        }
    };
}
