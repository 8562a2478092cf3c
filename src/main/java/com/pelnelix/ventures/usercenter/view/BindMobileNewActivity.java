/*
 * Binds a mobile number to an account: the user requests an SMS code, then submits the number and
 * the code. initIntent picks the mode. A "data" JSON sends the bind through thirdLogin (type 1),
 * and a "member_code" sends it through bindMobile (type 2). With only "appBindMobile", type stays
 * 0 and the bind button sends nothing. On a full success reply, both paths store the returned user
 * and token, post ModifyMemberSuccessEvent and finish with RESULT_OK. The text watcher, the
 * countdown and onDestroy share inCountDown, which keeps the code button off during the 60-second
 * wait.
 */
package com.pelnelix.ventures.usercenter.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.LoginByValidateCodeActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机号新页面
 */
public class BindMobileNewActivity extends UCBaseActivity {

    /**
     * These views are looked up in initView and are then used by the click handlers and by
     * initTheme.
     */
    private EditText mobileEt;
    private EditText validateCodeEt;
    private TextView validateCodeBtn;
    private Button bindButton;

    /**
     * Third-party login payload parsed from the "data" extra; it is set only in type 1, and
     * bindThirdAccount extends it with mobile and code.
     */
    private JsonObject thirdLoginJson;
    /**
     * Member code from the "member_code" extra, sent in the type-2 bind body; it stays null in the
     * other modes.
     */
    private String memberCode;
    /**
     * True when the app forces the bind: back and skip are hidden, and a back_rl click logs out
     * before finishing.
     */
    private boolean appBindMobile;
    /**
     * Stays 0 when the intent has neither "data" nor "member_code", and goBindMobile then sends no
     * request.
     */
    private int type = 0;//1.第三方，2.本系统
    /** True while this screen's code countdown runs. */
    private boolean inCountDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile_new);

        initIntent();
        // initView reads appBindMobile, so initIntent must run first.
        initView();
    }

    /**
     * Checks "data" before "member_code", so an intent that has both binds as a third-party login.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra("data")) {
                String data = intent.getStringExtra("data");
                thirdLoginJson = GsonUtil.gson.fromJson(data, JsonObject.class);
                type = 1;
            } else if (intent.hasExtra("member_code")) {
                memberCode = intent.getStringExtra("member_code");
                type = 2;
            } else if (intent.hasExtra("appBindMobile")) {
                appBindMobile = intent.getBooleanExtra("appBindMobile", false);
            } else {
                // finish only schedules the close; onCreate still goes on into initView with type
                // 0.
                finish();
            }

            // Read again outside the chain, so appBindMobile also applies in type 1 and type 2; a
            // missing extra leaves it false.
            if (intent.hasExtra("appBindMobile")) {
                appBindMobile = intent.getBooleanExtra("appBindMobile", false);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void initView() {
        TextView titleTv = findViewById(R.id.title_tv);
        if (null != titleTv) {
            titleTv.setText("绑定手机号");
        }

        TextView backTextBtn = findViewById(R.id.back_tv);
        RelativeLayout back_rl = findViewById(R.id.back_rl);
        if (null != backTextBtn) {
            backTextBtn.setVisibility(View.GONE);
        }

        mobileEt = findViewById(R.id.et_mobile);
        validateCodeEt = findViewById(R.id.et_validate_code);
        validateCodeBtn = findViewById(R.id.btn_validate_code);
        bindButton = findViewById(R.id.bind_btn);
        TextView tv_skip = findViewById(R.id.tv_skip);


        // In the app-forced bind both exits are hidden and dispatchKeyEvent swallows the back key,
        // so the user can't leave this way.
        if (!appBindMobile) {
            back_rl.setVisibility(View.VISIBLE);
            tv_skip.setVisibility(View.VISIBLE);
        } else {
            back_rl.setVisibility(View.GONE);
            tv_skip.setVisibility(View.GONE);
        }


        // throttleFirst lets through only the first click in each one-second window, so a double
        // tap sends one code request.
        RxView.clicks(validateCodeBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    //发送验证码
                    getValidateCode();
                });

        // The same throttle keeps a double tap from sending two bind requests.
        RxView.clicks(bindButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    //绑定手机号
                    goBindMobile();
                });

        // Finishing without setResult gives the caller RESULT_CANCELED.
        RxView.clicks(tv_skip)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    finish();
                });

        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobile = s.toString();
                // The code button is enabled only while the text passes isMobile and no countdown
                // runs. Before the first edit, its state comes from the layout.
                validateCodeBtn.setEnabled(!inCountDown && TMAccountValidatorUtil.isMobile(mobile));
            }
        });
    }


    /**
     * Checks emptiness, then format, each with its own toast, before any request is made; the
     * button can be enabled from the layout before the number is valid.
     */
    private void getValidateCode() {
        String phone = mobileEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(phone)) {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }

        // Hidden again on every callback path: onNext, onError and onCancel.
        showLoadingDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);

        //获取验证码
        TMModelManager.getInstance(this).getValidateCode(jsonObject.toString(), new TMValidateCodeCallback<TMValidateCode>() {
            @Override
            public void onNext(Object tag, int statusCode, String errMsg, TMValidateCode tmValidateCode) {
                hideLoadingDialog();
                // Any other code shows the server's msg and starts no countdown, so the button
                // stays enabled and the user can ask again.
                if (tmValidateCode.getCode() == 200) {
                    try {
                        // accept is declared to throw, so a failure here is swallowed and the
                        // countdown still starts.
                        RxView.enabled(validateCodeBtn).accept(false);
                    } catch (Exception e) {
                    }

                    // number counts the one-second ticks since the start, so the button shows 60 -
                    // number seconds. At tick 15 it shows 45. When that reaches 0, the button text
                    // is reset and the button re-enabled, and the timer is stopped through the
                    // static TMCountDown.cancel (or in onDestroy, if the screen goes first).
                    inCountDown = true;
                    // The callback runs once per second; doNext declares throws Exception, which
                    // lets the RxBinding consumers be called without try/catch.
                    TMCountDown.interval(1, new TMCountDown.IRxNext() {
                        @Override
                        public void doNext(long number) throws Exception {
                            long countTime = 60 - number;
                            if (countTime <= 0) {
                                inCountDown = false;
                                RxView.enabled(validateCodeBtn).accept(true);
                                RxTextView.text(validateCodeBtn).accept("验证码");
                                TMCountDown.cancel();
                            } else {
                                // The remaining seconds fill the format argument of
                                // common_validate_code_count_down.
                                RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down, countTime));
                            }

                        }
                    });
                } else {
                    showToast(tmValidateCode.getMsg());
                }
            }

            @Override
            public void onError(Object tag, Throwable t) {
                hideLoadingDialog();
                // A failed request starts no countdown, so the button stays enabled for another
                // try.
                showToast(getString(R.string.common_send_validate_code_fail));
            }

            @Override
            public void onCancel(Object tag, Throwable t) {
                // A cancel hides the dialog without a toast, unlike onError.
                hideLoadingDialog();
            }
        });
    }


    /**
     * 绑定手机号
     */
    private void goBindMobile() {
        // Repeats the number checks of getValidateCode and adds a non-empty check on the code; the
        // code's format is left to the server.
        String phone = mobileEt.getText().toString();
        String validateCode = validateCodeEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }

        if (!TMAccountValidatorUtil.isMobile(phone)) {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }

        if (TextUtils.isEmpty(validateCode)) {
            showToast(getString(R.string.common_validate_code_is_null));
            return;
        }

        // With type 0 neither branch runs, so no request is sent and no loading dialog is shown.
        if (type == 1) {
            //第三方登录
            bindThirdAccount(phone, validateCode);
        } else if (type == 2) {
            bindSystemAccount(phone, validateCode);
        }

    }


    /**
     * 第三方登录
     *
     * @param mobile
     * @param code
     */
    private void bindThirdAccount(String mobile, String code) {
        showLoadingDialog();

        // A new TMEncryptBean supplies the header for each request.
        TMEncryptBean encryptBean = new TMEncryptBean();
        // Adds to thirdLoginJson in place, so a retry overwrites the same two keys.
        thirdLoginJson.addProperty("mobile", mobile);
        thirdLoginJson.addProperty("code", code);
        TMUserAjaxModelImpl.getInstance(this,
                encryptBean.getEncryptHeader()).thirdLogin(thirdLoginJson.toString(),
                new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        // The loading dialog is hidden before parsing, so a reply that fails to
                        // parse still clears it.
                        hideLoadingDialog();

                        Log.d(TAG, "onNext: " + response);
                        JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                        // The reply must be a JSON object with a numeric "code"; without "code"
                        // the user sees the generic network error.
                        if (null != jsonObject && jsonObject.has("code")) {
                            int code = jsonObject.get("code").getAsInt();
                            if (200 == code) {
                                //保存用户信息
                                if (jsonObject.has("data")) {
                                    JsonObject jsonData = jsonObject.getAsJsonObject("data");
                                    if (null != jsonData && jsonData.has("member_info")) {
                                        JsonObject memberInfoObj = jsonData.getAsJsonObject("member_info");
                                        TMUser user = GsonUtil.gson.fromJson(memberInfoObj.toString(),
                                                TMUser.class);
                                        // Success needs data, data.member_info and data.token. If
                                        // any of them is missing, nothing is saved, no toast shows
                                        // and the screen stays open.
                                        if (jsonData.has("token") && null != user) {
                                            if (jsonData.has("appname")) {
                                                // appname is optional; without it the user keeps
                                                // whatever appName Gson parsed from member_info.
                                                user.setAppName(jsonData.get("appname").getAsString());
                                            }

                                            // The token goes onto the user before saving, so the
                                            // stored user and the separate token entry hold the
                                            // same value.
                                            user.setToken(jsonData.get("token").getAsString());
                                            //保存用户数据到本地
                                            TMSharedPUtil.saveTMUser(BindMobileNewActivity.this, user);
                                            TMSharedPUtil.saveTMToken(BindMobileNewActivity.this, user.getToken());
                                            // Posted after saving, so subscribers that read the
                                            // stored user already see the new one.
                                            EventBus.getDefault().post(new ModifyMemberSuccessEvent());

                                            showToast("绑定成功");
                                            // The caller receives RESULT_OK only from this branch
                                            // or its twin in bindSystemAccount.
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }
                                }
                            } else if (code == 511) {
                                //已经被绑定
                                new AlertDialog.Builder(BindMobileNewActivity.this)
                                        .setMessage("绑定失败，该手机号已经被绑定，请更换手机号或者使用该手机号登录后前往“个人中心”解绑第三方账号后再进行绑定。")
                                        .setPositiveButton("前往解绑", (dialog, which) -> {
                                            // Choosing the positive button posts the change event,
                                            // opens LoginByValidateCodeActivity and finishes
                                            // without setting a result.
                                            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                            //前往使用验证码登录页面
                                            startActivity(new Intent(BindMobileNewActivity.this, LoginByValidateCodeActivity.class));
                                            finish();
                                        })
                                        .setNegativeButton("取消", (dialog, which) -> {
                                            dialog.dismiss();
                                        })
                                        .show();
                            } else {
                                String msg = jsonObject.get("msg").getAsString();
                                showToast(msg);
                            }
                        } else {
                            showToast("网络错误");
                        }
                    }

                    @Override
                    public void onError(Object tag, Throwable t) {
                        hideLoadingDialog();
                        showToast("网络错误");
                    }

                    @Override
                    public void onCancel(Object tag, Throwable t) {
                        // In both bind paths a cancelled request gets its own toast, unlike the
                        // silent cancel of the code request.
                        hideLoadingDialog();
                        showToast("请求取消");
                    }
                });
    }


    /**
     * 绑定本系统账户
     *
     * @param mobile
     * @param code
     */
    private void bindSystemAccount(String mobile, String code) {
        showLoadingDialog();

        TMEncryptBean encryptBean = new TMEncryptBean();
        // Unlike the third-party path, the body is built new and carries the member_code from the
        // intent and the site_code from the stored base config.
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("code", code);
        body.addProperty("member_code", memberCode);
        // getTMBaseConfig's result is used directly, so the base config must already be stored
        // when this runs.
        body.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(BindMobileNewActivity.this).getSiteCode());

        TMLoginedUserAjaxModelImpl.getInstance(this, encryptBean.getEncryptHeader())
                .bindMobile(body.toString(), new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        hideLoadingDialog();
                        JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                        if (null != jsonObject && jsonObject.has("code")) {
                            int code = jsonObject.get("code").getAsInt();

                            // Parsing and the success checks match bindThirdAccount, except that
                            // there is no special 511 case here.
                            if (200 == code) {
                                //保存用户信息
                                if (jsonObject.has("data")) {
                                    JsonObject jsonData = jsonObject.getAsJsonObject("data");
                                    if (null != jsonData && jsonData.has("member_info")) {
                                        JsonObject memberInfoObj = jsonData.getAsJsonObject("member_info");
                                        TMUser user = GsonUtil.gson.fromJson(memberInfoObj.toString(),
                                                TMUser.class);
                                        if (jsonData.has("token") && null != user) {
                                            if (jsonData.has("appname")) {
                                                user.setAppName(jsonData.get("appname").getAsString());
                                            }

                                            user.setToken(jsonData.get("token").getAsString());
                                            //保存用户数据到本地
                                            TMSharedPUtil.saveTMUser(BindMobileNewActivity.this, user);
                                            TMSharedPUtil.saveTMToken(BindMobileNewActivity.this, user.getToken());
                                            EventBus.getDefault().post(new ModifyMemberSuccessEvent());

                                            showToast("绑定成功");
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }
                                }

                            } else {
                                // A non-200 reply without "msg" hides the dialog and shows
                                // nothing.
                                if (jsonObject.has("msg")) {
                                    String msg = jsonObject.get("msg").getAsString();
                                    showToast(msg);
                                }
                            }
                        } else {
                            showToast("网络错误");
                        }
                    }

                    @Override
                    public void onError(Object tag, Throwable t) {
                        hideLoadingDialog();
                        showToast("网络错误");
                    }

                    @Override
                    public void onCancel(Object tag, Throwable t) {
                        hideLoadingDialog();
                        showToast("请求取消");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            // Logging out before finishing means that leaving an app-forced bind does not leave
            // the user signed in.
            if (appBindMobile) {
                logout();
            }
            finish();
        }
    }

    /**
     * Marks the login state as NO, removes the stored user and clears MemberInfo, then posts the
     * event so that listeners see the signed-out state.
     */
    private void logout() {
        LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.NO);
        TMSharedPUtil.clearTMUser(this);
        MemberInfo.clear();

        //发送事件
        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TMCountDown.cancel is static, so it is called only while inCountDown shows that this
        // screen's timer is still running.
        if (inCountDown) {
            TMCountDown.cancel();
        }

        // Runs on every close, success included: in type 2, if the stored user still has no
        // mobile, the cached user is cleared.
        if (TextUtils.isEmpty(TMSharedPUtil.getTMUser(this).getMobile())) {
            if (type == 2) {
                //清除本地缓存的用户数据
                TMSharedPUtil.clearTMUser(this);
                // The event lets listeners drop the cleared user.
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
            }
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();

        //设置头布局背景
        View headerLayout = findViewById(R.id.base_header_rl);
        if (null != headerLayout) {
            headerLayout.setBackgroundColor(TMColorUtil.getInstance().getThemeColor());
        }

        //设置绑定按钮样式
        Drawable buttonDrawable = createCommonButton(TMColorUtil.getInstance().getThemeColor());
        // bindButton and validateCodeBtn must already be set by initView when this runs.
        bindButton.setBackground(buttonDrawable);

        GradientDrawable enableDrawable = new GradientDrawable();
        float density = getResources().getDisplayMetrics().density;
        // 13 is in dp and is scaled to pixels by density; at density 3.0 the radius is 39 px.
        enableDrawable.setCornerRadius(13 * density);
        // Stroke width 1 is in pixels and is not scaled by density.
        enableDrawable.setStroke(1, TMColorUtil.getInstance().getThemeColor());
        enableDrawable.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable disableDrawable = new GradientDrawable();
        disableDrawable.setCornerRadius(13 * density);
        disableDrawable.setStroke(1, getResources().getColor(R.color.common_light_gray_text_color3));
        disableDrawable.setShape(GradientDrawable.RECTANGLE);


        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);
        // A StateListDrawable uses the first entry that matches. The empty state set matches every
        // state, so it must come after the enabled entry, or it would always win.
        listDrawable.addState(new int[]{}, disableDrawable);

        //设置获取验证码样式
        validateCodeBtn.setBackground(listDrawable);

        //设置按钮文本的颜色
        ColorStateList textColorStateList = new ColorStateList(new int[][]{
                {android.R.attr.state_enabled},
                {}
        }, new int[]{
                TMColorUtil.getInstance().getThemeColor(),
                getResources().getColor(R.color.common_light_gray_text_color3)
        });
        // The colors follow the same first-match order: the theme color when enabled and light
        // gray otherwise, matching the outline.
        validateCodeBtn.setTextColor(textColorStateList);
    }

    /**
     * Returning true for both the down and up events of the back key keeps onBackPressed from
     * running, so the hardware back key never closes this screen; every other key goes to the
     * default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //屏蔽返回响应事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
