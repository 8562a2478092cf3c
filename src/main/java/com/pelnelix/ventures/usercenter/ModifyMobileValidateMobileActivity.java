/*
 * Verifies the user's current mobile number with an SMS code before the number can be changed. On
 * creation the screen registers for events and reads the stored user. It then starts a 60-tick
 * countdown at once, which keeps the send button disabled. A later tap on that button sends a
 * fresh SMS through TMFunctionUtil and restarts the countdown. Typing at least one character
 * enables the next button; its tap posts the mobile and code to the check endpoint and, on a 200
 * result, opens NewMobileActivity, while this screen stays open until a NewMobileSuccessEvent
 * closes it.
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
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.TMFunctionUtil;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.NewMobileSuccessEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyMobileValidateMobileActivity extends UCBaseActivity {

    private EditText validateCodeEt;
    private Button validateCodeBtn;
    private Button nextBtn;
    /**
     * Stored user read once in onCreate; its mobile is the number used by both the SMS request and
     * the code check.
     */
    private TMUser tmUser;
    private TMModelManager tmModelManager;
    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile_validate_mobile);

        // The guard stops a second registration of the same instance, and onDestroy undoes it;
        // registration is what lets newMobileSetSuccess close this screen once the new number is
        // saved.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("手机号验证");
        tmUser = TMSharedPUtil.getTMUser(ModifyMobileValidateMobileActivity.this);
        tmModelManager = TMModelManager.getInstance(this);
        validateCodeEt = findViewById(R.id.et_validate_code);
        validateCodeBtn = findViewById(R.id.btn_validate_code);
        nextBtn = findViewById(R.id.next_btn);

        validateCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next button is enabled only while the field holds at least one character;
                // checkCode still repeats the empty check itself.
                if (s.length() >= 1){
                    nextBtn.setEnabled(true);
                }else {
                    nextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // throttleFirst passes the first click and drops any others in the following second, so a
        // double tap does not fire two SMS requests or two checks; RxBinding click streams must be
        // subscribed on the main thread.
        RxView.clicks(validateCodeBtn).throttleFirst(1,TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> getValidateCode());
        RxView.clicks(nextBtn).throttleFirst(1,TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> checkCode());

        // The countdown starts on entry without sending an SMS here, so the send button is locked
        // for the first 60 ticks before the user has asked for a code.
        startCountDown();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    private void checkCode() {
        // The code is checked against the stored mobile, not against any number typed on this
        // screen.
        String mobile = tmUser.getMobile();
        String code = validateCodeEt.getText().toString();
        if (TextUtils.isEmpty(code)){
            showToast(getString(R.string.common_validate_code_is_null));
            return;
        }

        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile",mobile);
        jsonObject.addProperty("code",code);
        tmModelManager.checkCode(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int statusCode, String msg, TMResponse tmResponse) {
                hideLoadingDialog();
                // Any result code other than 200 is a failure. The toast prefers the response's
                // own message, then the callback's msg, then the fixed fallback text: with msg and
                // response message both empty the fallback is shown, and a non-empty response
                // message wins over both.
                if (tmResponse.getCode() != 200){
                    String errorMsg = TextUtils.isEmpty(msg) ? "验证失败" : msg;
                    errorMsg = !TextUtils.isEmpty(tmResponse.getMessage()) ? tmResponse.getMessage() : errorMsg;
                    showToast(errorMsg);
                    return;
                }
                showToast(getString(R.string.common_validate_success));
                // Success moves the user on to enter the new number; this screen is not finished
                // here but waits for NewMobileSuccessEvent.
                Intent intent = new Intent(ModifyMobileValidateMobileActivity.this,NewMobileActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                // A transport failure shows a generic failure text, while onCancel below only
                // hides the dialog and shows no message.
                showToast(getString(R.string.common_validate_code_fail));
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Sends a new SMS code to the stored mobile once that mobile is non-empty and passes
     * TMAccountValidatorUtil.isMobile. Only a successful send disables the button and restarts the
     * countdown; a failed or cancelled send leaves the button as it was.
     */
    private void getValidateCode() {
        final String mobile = tmUser.getMobile();
        if (TextUtils.isEmpty(mobile)){
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }

        if (!TMAccountValidatorUtil.isMobile(mobile)){
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }
        showLoadingDialog();
        TMFunctionUtil.sendMessage(this,mobile,new TMFunctionUtil.MsgCallBack() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                // Consumer.accept is declared to throw, so the disable call must be caught here;
                // the exception is dropped and the countdown still starts.
                try {
                    RxView.enabled(validateCodeBtn).accept(false);
                }catch (Exception e){

                }
                TMCountDown.interval(1, new TMCountDown.IRxNext() {
                    @Override
                    public void doNext(long number)  throws Exception {
                        // Each tick lowers the shown seconds by one. At tick 15 the label reads
                        // the count-down string with 45. When the tick reaches 60 the difference
                        // is 0, so the button is enabled again, its send label restored and the
                        // ticker cancelled.
                        long total = 60;
                        if (total - number <= 0){
                            RxView.enabled(validateCodeBtn).accept(true);
                            RxTextView.text(validateCodeBtn).accept("发送验证码");
                            TMCountDown.cancel();
                        }else {
                            RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down,total - number));
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                hideLoadingDialog();
            }

            @Override
            public void onError(String msg) {
                hideLoadingDialog();
                showToast(getString(R.string.common_validate_code_not_incorrect));
            }
        });
    }

    /**
     * Runs the same 60-tick lockout as after a successful send, once from onCreate; when it ends,
     * the label returns to the common_send_validate_code string.
     */
    private void startCountDown() {
        try {
            // As in getValidateCode, accept declares Exception, so the disable call is wrapped and
            // a failure is ignored.
            RxView.enabled(validateCodeBtn).accept(false);
        }catch (Exception e){

        }
        TMCountDown.interval(1, new TMCountDown.IRxNext() {
            @Override
            public void doNext(long number) throws Exception {
                long total = 60;
                if (total - number <= 0){
                    RxView.enabled(validateCodeBtn).accept(true);
                    RxTextView.text(validateCodeBtn).accept(getString(R.string.common_send_validate_code));
                    TMCountDown.cancel();
                }else {
                    RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down,total - number));
                }
            }
        });
    }


    /**
     * Posted once the new number has been saved; this validation step then closes itself. Delivery
     * is on the main thread, where finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newMobileSetSuccess(NewMobileSuccessEvent event){
        finish();
    }

    /**
     * In day mode the next button uses the app theme colour and the send button the common style;
     * in night mode they use the night header colour and the night button style.
     */
    @Override
    protected void initTheme() {
        super.initTheme();
        LinearLayout basicsLl = findViewById(R.id.basics_ll);
        basicsLl.setBackgroundColor(getResources().getColor(TMThemeManager.getCurrentThemeRes(this, R.color.basics_bg_color)));
        if (TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY) {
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
        // Cancels the countdown ticker so no further ticks update the send button of a destroyed
        // screen.
        TMCountDown.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
