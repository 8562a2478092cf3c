/*
 * Verifies a code sent to the new phone number and then binds that number to the logged-in member.
 * The number arrives as the "mobile" extra. onCreate starts the resend countdown at once, since
 * the previous screen has just requested a code. The resend button calls getValidateCode, which
 * restarts the countdown on success. The next button calls checkCode, and a 200 result there leads
 * to handleBindMobile. That method saves the returned member info and token as the current user,
 * posts two events and finishes. TMCountDown is static and is cancelled both when the countdown
 * ends and in onDestroy.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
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
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.event.ModifyPassWordSuccessEvent;
import com.pelnelix.ventures.usercenter.event.NewMobileSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新手机号验证码
 */
public class NewMobileValidateCodeActivity  extends UCBaseActivity {

    private EditText validateCodeEt;
    private Button nextBtn;
    private Button validateCodeBtn;
    private TMModelManager tmModelManager;
    /**
     * The countdown length in ticks. The label shows this value minus the tick number: tick 59
     * shows 1, and tick 60 re-enables resending.
     */
    private static final long MAX_COUNT_TIME = 60;
    /**
     * Set only from the launching intent's extras. It stays null if there are none, and
     * getValidateCode then shows the mobile-empty toast.
     */
    private String mobile;

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mobile_validate_code);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle bundle = getIntent().getExtras();

        // Without extras, mobile is left null and the screen still builds.
        if (bundle != null){
            mobile = bundle.getString("mobile");
        }

        //设置标题
        ((TextView) findViewById(R.id.title_tv)).setText("验证新手机");

        validateCodeEt = findViewById(R.id.et_validate_code);
        nextBtn = findViewById(R.id.next_btn);
        validateCodeBtn = findViewById(R.id.btn_validate_code);
        tmModelManager = TMModelManager.getInstance(this);

        validateCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty code enables next. Length and content are left to the server
                // check.
                if (s.length() >= 1) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Resend clicks are throttled to one per second. The countdown also keeps this button
        // disabled while it runs.
        RxView.clicks(validateCodeBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> getValidateCode());

        RxView.clicks(nextBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> checkCode());

        // Runs before any resend because the previous screen has already sent a code. The resend
        // button stays disabled until the countdown reaches zero.
        startCountDown();

    }


    @Override
    public void onClick(View v) {
        if (R.id.back_rl == v.getId()) {
            // 关闭当前页面
            finish();
        }
    }

    /**
     * 校验验证码
     */
    private void checkCode() {

        String validateCode = validateCodeEt.getText().toString();

        // 验证验证码
        if (TextUtils.isEmpty(validateCode)) {
            showToast(getString(R.string.common_validate_code_is_null));
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("code", validateCode);

        // No loading dialog is shown for this request. A non-200 result shows the callback's msg
        // argument rather than a field of data.
        tmModelManager.checkCode(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int statusCode, String msg, TMResponse data) {
                if (data.getCode() != 200) {
                    showToast(msg);
                    return;
                }

                // The same mobile and code are sent again with the bind request, so the server
                // receives the code twice: once to check and once to bind.
                handleBindMobile(mobile, validateCode);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                showToast(getString(R.string.common_validate_code_fail));
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }


    /** 修改绑定手机号*/
    private void handleBindMobile(String mobile, String code) {
        // The stored user supplies member_code, so this step expects a logged-in user to be saved
        // in shared preferences.
        TMUser tmUser = TMSharedPUtil.getTMUser(NewMobileValidateCodeActivity.this);
        TMEncryptBean tmEncryptBean = new TMEncryptBean();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(NewMobileValidateCodeActivity.this).getSiteCode());

        // The model instance is created with the header from a new TMEncryptBean, and the response
        // comes back as a raw string that is parsed by hand below.
        TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).bindMobile(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String data) {

                JsonObject jsonObject = GsonUtil.gson.fromJson(data, JsonObject.class);

                // An unparsable body, or one without a code field, is reported the same way as a
                // transport error.
                if (jsonObject == null || !jsonObject.has("code")) {
                    showToast("网络错误");
                    return;
                }
                // With code 200 the method returns silently, without a toast, in three cases: data
                // is missing, member_info is missing, or token is missing. The screen then stays
                // open.
                if (200 == jsonObject.get("code").getAsInt()) {
                    // 获取用户信息
                    if (jsonObject.has("data")) {
                        JsonObject dataJson = jsonObject.getAsJsonObject("data");
                        if (dataJson == null || !dataJson.has("member_info")) {
                            return;
                        }

                        // 保存用户信息
                        JsonObject userJson = dataJson.getAsJsonObject("member_info");

                        // member_info is converted to TMUser through its JSON text, so field
                        // mapping follows TMUser's Gson names.
                        TMUser tmUser = GsonUtil.gson.fromJson(userJson.toString(), TMUser.class);

                        if (dataJson.has("token") && tmUser != null) {
                            // appname is optional and copied only when present, while the token is
                            // required for anything to be saved.
                            if (dataJson.has("appname")) {
                                tmUser.setAppName(dataJson.get("appname").getAsString());
                            }   // 保存用户信息
                            tmUser.setToken(dataJson.get("token").getAsString());
                            // The user is saved before the two events are posted, so the stored
                            // record already holds the new token when they go out.
                            TMSharedPUtil.saveTMUser(NewMobileValidateCodeActivity.this, tmUser);

                            // 更新用户信息
                            EventBus.getDefault().post(new ModifyMemberSuccessEvent());

                            // 通知新手机号设置成功
                            EventBus.getDefault().post(new NewMobileSuccessEvent());

                            showToast("绑定成功");

                            finish();
                        }
                    }
                } else {
                    // For a non-200 code the server's msg field is shown, and the user can retry
                    // with another code.
                    showToast(jsonObject.get("msg").getAsString());
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                showToast("请求取消");
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {

        // The number comes from the extras, not from an input field, but it goes through the same
        // empty and format checks as on the first screen.
        String mobile = this.mobile;

        // 验证手机号
        if (TextUtils.isEmpty(mobile)) {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }

        showLoadingDialog();

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("mobile", mobile);
        // This is the same state constant the first screen sends, so a resend requests the same
        // kind of code.
        jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_VALIDATE_NEW_MOBILE);

        tmModelManager.getValidateCode(jsonObject.toString(), new TMValidateCodeCallback<TMValidateCode>() {
            @Override
            public void onNext(Object tag, int statusCode, String msg, TMValidateCode data) {
                hideLoadingDialog();
                if (data.getCode() != 200) {
                    showToast(data.getMsg());
                    return;
                }

                // Only a successful send restarts the countdown. A failure or cancel leaves the
                // resend button as it was.
                startCountDown();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast(getString(R.string.common_send_validate_code_fail));
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 开始倒数计时
     */
    private void startCountDown() {
        try {
            // RxView.enabled returns an RxJava Consumer whose accept declares Exception. The empty
            // catch satisfies that, and the button is simply disabled.
            RxView.enabled(validateCodeBtn).accept(false);
        } catch (Exception e) {
        }
        TMCountDown.interval(1, new TMCountDown.IRxNext() {
            @Override
            public void doNext(long number) throws Exception {
                long remaining = MAX_COUNT_TIME - number;
                // When the remaining count reaches zero or below, the button is re-enabled, its
                // label is reset to the send text, and the shared countdown is stopped. Otherwise
                // the remaining value fills the count-down string.
                if (remaining <= 0) {
                    RxView.enabled(validateCodeBtn).accept(true);
                    RxTextView.text(validateCodeBtn).accept(getString(R.string.common_send_validate_code));
                    TMCountDown.cancel();
                } else {
                    RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down, remaining));
                }
            }
        });
    }

    /**
     * 重置密码成功
     *
     * @param modifyPassWordSuccessEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyPassWordSuccess(ModifyPassWordSuccessEvent modifyPassWordSuccessEvent) {
        // This class posts ModifyMemberSuccessEvent and NewMobileSuccessEvent, not this event. It
        // closes only when some other part of the app posts a password-change success.
        finish();
    }


    @Override
    protected void initTheme() {
        super.initTheme();
        LinearLayout basicsLl = findViewById(R.id.basics_ll);
        basicsLl.setBackgroundColor(getResources().getColor(TMThemeManager.getCurrentThemeRes(this, R.color.basics_bg_color)));

        // The resend button uses the no-argument common style in day mode and the night style
        // otherwise, independent of the theme color used for next.
        if (TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY){
            nextBtn.setBackground(createCommonButton(TMColorUtil.getInstance().getThemeColor()));
            validateCodeBtn.setBackground(createCommonButton());
        } else {
            nextBtn.setBackground(createCommonButton(getResources().getColor(R.color.base_header_bg_color_night)));
            validateCodeBtn.setBackground(createNightCommonButton());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the static countdown here keeps ticks from updating this button after the
        // activity is destroyed.
        TMCountDown.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
