/*
 * Collects a new phone number, checks it locally, asks the server to send a verification code to
 * it, and on success opens NewMobileValidateCodeActivity with the number in the "mobile" extra. A
 * text watcher enables the next button by input length, and a throttled click stream on that
 * button drives getValidateCode. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy. In between it finishes itself when a NewMobileSuccessEvent arrives, so this screen
 * closes once the code screen has completed the binding.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.NewMobileSuccessEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入新的手机号
 */
public class NewMobileActivity extends UCBaseActivity {

    private EditText mobileEt;
    private Button nextBtn;
    private TMModelManager tmModelManager;

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mobile);

        // EventBus throws if the same subscriber is registered twice, so the check avoids that
        // exception when this instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //设置标题
        ((TextView) findViewById(R.id.title_tv)).setText("设置新手机号");

        mobileEt = findViewById(R.id.et_mobile);
        nextBtn = findViewById(R.id.next_btn);
        tmModelManager = TMModelManager.getInstance(this);

        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length gates the button: 10 characters keeps it disabled, and 11 or
                // more enables it. The real format check happens later in getValidateCode, so a
                // long or non-numeric entry can still be submitted and rejected there.
                if (s.length() >= 11) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // throttleFirst lets the first click through and drops any further clicks within one
        // second, so a double tap sends one code request. The returned Disposable is not kept,
        // which is why onCreate suppresses the CheckResult lint.
        RxView.clicks(nextBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> getValidateCode());
    }

    @Override
    public void onClick(View v) {
        if (R.id.back_rl == v.getId()) {
            // 关闭当前页面
            finish();
        }
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {

        // The number is read at click time, and the same value is later passed to the next screen.
        String mobile = mobileEt.getText().toString();

        // 验证手机号
        if (TextUtils.isEmpty(mobile)) {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }

        // The dialog is hidden in each callback branch below: success, error and cancel.
        showLoadingDialog();

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("mobile", mobile);
        // The state value tells the server what the code is for. The resend on the code screen
        // sends the same constant, so both requests are of the same kind.
        jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_VALIDATE_NEW_MOBILE);

        tmModelManager.getValidateCode(jsonObject.toString(), new TMValidateCodeCallback<TMValidateCode>() {
            @Override
            public void onNext(Object tag, int statusCode, String msg, TMValidateCode data) {
                hideLoadingDialog();
                // The body's code field decides success, not the statusCode argument. Any value
                // other than 200 shows the server message and keeps the user on this screen.
                if (data.getCode() != 200) {
                    showToast(data.getMsg());
                    return;
                }

                // The key "mobile" must match the key that NewMobileValidateCodeActivity reads
                // from its extras.
                Bundle extras = new Bundle();
                Intent intent = new Intent(NewMobileActivity.this, NewMobileValidateCodeActivity.class);
                extras.putString("mobile", mobile);
                intent.putExtras(extras);
                startActivity(intent);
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
     * NewMobileValidateCodeActivity posts this event after a successful bind, so both screens of
     * the flow close together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newMobileSetSuccess(NewMobileSuccessEvent newMobileSuccessEvent){
        finish();
    }


    @Override
    protected void initTheme() {
        super.initTheme();
        LinearLayout basicsLl = findViewById(R.id.basics_ll);
        basicsLl.setBackgroundColor(getResources().getColor(TMThemeManager.getCurrentThemeRes(this, R.color.basics_bg_color)));

        // In day mode the button takes the configured theme color. Any other mode uses the night
        // header color.
        if (TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY){
            nextBtn.setBackground(createCommonButton(TMColorUtil.getInstance().getThemeColor()));
        } else {
            nextBtn.setBackground(createCommonButton(getResources().getColor(R.color.base_header_bg_color_night)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
