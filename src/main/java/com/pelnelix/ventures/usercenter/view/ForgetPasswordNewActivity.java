/*
 * Lets a user reset a forgotten password with a mobile number, an SMS code and a new password
 * typed twice. Editing the mobile field enables the code button only for a valid number while no
 * countdown runs. A throttled click sends the code through TMFunctionUtil. On success, a
 * TMCountDown tick relabels the button each second until it is re-enabled. The submit button runs
 * checkInput, which validates the fields in order and posts them to updatePassword, closing the
 * screen on a 200 reply. The inCountDown flag is shared by the text watcher, the tick callback and
 * onDestroy.
 */
package com.pelnelix.ventures.usercenter.view;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.TMFunctionUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 忘记密码
 */
public class ForgetPasswordNewActivity extends UCBaseActivity {

    private EditText mobileEt;
    private EditText validateCodeEt;
    private TextView validateCodeBtn;
    private TextView passwordTv;
    private TextView passwordAgainTv;
    private TextView loginBtn;
    /** True while this screen's code countdown runs. */
    private boolean inCountDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_new);
        // initView must run after setContentView, because every findViewById in it looks up views
        // in the inflated layout.
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mobileEt = findViewById(R.id.et_mobile);
        validateCodeEt = findViewById(R.id.et_validate_code);
        validateCodeBtn = findViewById(R.id.btn_validate_code);
        passwordTv = findViewById(R.id.psw_1);
        passwordAgainTv = findViewById(R.id.psw_2);
        loginBtn = findViewById(R.id.btn_login);
        // Re-evaluates the code button after every edit; the inCountDown check keeps an edit from
        // re-enabling the button or overwriting its countdown label while a code is pending.
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!inCountDown && TMAccountValidatorUtil.isMobile(s.toString())){
                    validateCodeBtn.setEnabled(true);
                    validateCodeBtn.setText("获取验证码");
                }else {
                    validateCodeBtn.setEnabled(false);
                }
            }
        });
        // throttleFirst passes the first click and drops any further click within one second, so a
        // double tap sends only one SMS request.
        RxView.clicks(validateCodeBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getValidateCode();
                    }
                });
    }

    /**
     * Repeats the mobile checks before any request is sent, with one toast for an empty number and
     * another for an invalid one.
     */
    private void getValidateCode() {
        String mobile = mobileEt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }

        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }
        TMFunctionUtil.sendMessage(this, mobile, new TMFunctionUtil.MsgCallBack() {
            @Override
            public void onSuccess() { //发送成功
                // Consumer.accept declares throws Exception, so even this call, which only
                // disables the view, must be wrapped in a try block.
                try {
                    RxView.enabled(validateCodeBtn).accept(false);
                } catch (Exception e) {

                }
                // Set before the countdown starts so the text watcher keeps the button disabled if
                // the number is edited during the wait.
                inCountDown = true;
                TMCountDown.interval(1,
                        new TMCountDown.IRxNext() {
                            @Override
                            public void doNext(long number) throws Exception {
                                // number is the tick value delivered by TMCountDown and the label
                                // shows 60 minus it: tick 15 shows 45, and at tick 60 countTime
                                // reaches 0 and the button is restored.
                                long countTime = 60 - number;
                                if (countTime <= 0) {
                                    inCountDown = false;
                                    RxView.enabled(validateCodeBtn).accept(true);
                                    RxTextView.text(validateCodeBtn).accept("获取验证码");
                                    // Stops the countdown; without this, later ticks would give
                                    // negative countTime values and run this branch again on every
                                    // tick.
                                    TMCountDown.cancel();
                                } else {
                                    RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down, countTime));
                                }
                            }
                        });
            }

            @Override
            public void onError(String msg) {
                // The button was never disabled on this path, so the user can tap again after the
                // send-failure toast.
                showToast(getString(R.string.common_send_validate_code_fail));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back row and the submit button are handled by id; other clicks do nothing here.
        int id = v.getId();
        if (id == R.id.back_rl){
            finish();
        }else if (id == R.id.btn_login){
            checkInput();
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its toast and returns,
     * so each tap shows at most one message. For example, an empty code combined with mismatched
     * passwords reports only the code.
     */
    private void checkInput(){
        String mobile = mobileEt.getText().toString();
        String validate = validateCodeEt.getText().toString();
        String password = passwordTv.getText().toString();
        String passwordAgain = passwordAgainTv.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }

        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }

        if (TextUtils.isEmpty(validate)){
            showToast("请填写验证码");
            return;
        }

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)){
            showToast("请输入新的密码");
            return;
        }

        // This is an exact string comparison, so a trailing space in one of the two fields counts
        // as a mismatch.
        if (!password.equals(passwordAgain)){
            showToast("请确保两次输入的密码一致");
            return;
        }

        // Request body for updatePassword: the mobile, the site code from the stored base config,
        // the SMS code and the new password.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile",mobile);
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode() );
        jsonObject.addProperty("code",validate);
        jsonObject.addProperty("password",password);
        TMLoginedUserAjaxModelImpl.getInstance(this,new TMEncryptBean().getEncryptHeader()).updatePassword(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // Gson returns null for an empty response, which the next check handles the same
                // way as a body without code.
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("code")){
                    showToast("网络错误");
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                String msg = jsonObject.get("msg").getAsString();

                // Any code other than 200 is a failure: the server's msg is shown and the screen
                // stays open for another try.
                if (code != 200){
                    showToast(msg);
                    return;
                }

                // On success the server message is shown before finish closes the screen.
                showToast(msg);
                finish();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A transport failure shows the same generic network-error toast as an unusable
                // reply.
                showToast("网络错误");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TMCountDown.cancel is a static call, so it runs only while this screen's flag says a
        // countdown is active; a countdown that finished already cancelled itself in doNext.
        if (inCountDown) {
            TMCountDown.cancel();
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        // Both buttons take the runtime theme colour from TMColorUtil, so their backgrounds are
        // built in code.
        loginBtn.setBackground(createCommonButton(TMColorUtil.getInstance().getThemeColor()));

        GradientDrawable drawable_enable = new GradientDrawable();//创建drawable
        // The radius of 13 is in dp and is converted to pixels, so at density 3 it becomes 39 px.
        // The stroke width of 1 is in raw pixels.
        drawable_enable.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        drawable_enable.setStroke(1, TMColorUtil.getInstance().getThemeColor());
        drawable_enable.setShape(GradientDrawable.RECTANGLE);
        GradientDrawable drawable_disable = new GradientDrawable();//创建drawable
        drawable_disable.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        drawable_disable.setStroke(1, getResources().getColor(R.color.common_light_gray_text_color3));
        drawable_disable.setShape(GradientDrawable.RECTANGLE);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the enabled entry must be added before the disabled fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable_enable);
        stateListDrawable.addState(new int[0],drawable_disable);
        validateCodeBtn.setBackground(stateListDrawable);
        // The same ordering rule as the drawable applies: enabled text uses the theme colour, and
        // any other state falls back to the light gray colour.
        ColorStateList textColorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[0],
        },new int[]{
                TMColorUtil.getInstance().getThemeColor(),
                getResources().getColor(R.color.common_light_gray_text_color3),
        });
        validateCodeBtn.setTextColor(textColorStateList);
    }
}
