/*
 * Confirms the account password before the mobile number is changed. After setContentView the
 * screen registers for events and reads the stored user. It enables the next button only while the
 * password field is non-empty. A throttled tap sends the member code and password to the check
 * endpoint; a 200 result opens NewMobileActivity, and this screen then waits for a
 * NewMobileSuccessEvent to close itself.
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
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.NewMobileSuccessEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyMobileValidatePasswordActivity extends UCBaseActivity {

    private EditText passwordEt;
    private Button nextBtn;
    /**
     * Stored user read in onCreate; only its member code is used, as the account the password is
     * checked against.
     */
    private TMUser tmUser;
    private TMModelManager tmModelManager;
    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile_validate_password);
        // Guarded registration so the same instance is not registered twice; onDestroy unregisters
        // it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tmUser = TMSharedPUtil.getTMUser(ModifyMobileValidatePasswordActivity.this);
        tmModelManager = TMModelManager.getInstance(this);
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("验证密码");

        passwordEt = findViewById(R.id.et_password);
        nextBtn = findViewById(R.id.next_btn);

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables next only while at least one character is present; checkPass still
                // rejects an empty password.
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

       // The first tap passes and further taps within one second are dropped, so one press sends
       // one check request.
       RxView.clicks(nextBtn).throttleFirst(1,TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> checkPass());
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    private void checkPass() {
        String memberCode = tmUser.getMember_code();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.common_password_is_null));
            return;
        }
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code", memberCode);
        jsonObject.addProperty("password", password);
        tmModelManager.checkPass(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int statusCode, String msg, TMResponse tmResponse) {
                hideLoadingDialog();
                // Only result code 200 counts as a pass; on failure the toast shows the msg handed
                // to the callback as it is.
                if (tmResponse.getCode() != 200) {
                    showToast(msg);
                    return;
                }
                showToast(getString(R.string.common_validate_success));
                // As on the SMS path, success opens NewMobileActivity without finishing this
                // screen; the event subscriber below closes it.
                Intent intent = new Intent(ModifyMobileValidatePasswordActivity.this, NewMobileActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A transport error only hides the loading dialog. No message is shown and the
                // typed password stays, so the user can tap again.
                hideLoadingDialog();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newMobileSetSuccess(NewMobileSuccessEvent event){
        finish();
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        LinearLayout basicsLl = findViewById(R.id.basics_ll);
        basicsLl.setBackgroundColor(getResources().getColor(TMThemeManager.getCurrentThemeRes(this, R.color.basics_bg_color)));
        // The background finally shown is the one set in the branch below, which follows the same
        // day or night choice.
        nextBtn.setBackgroundResource(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? R.drawable.uc_common_btn_bg : R.drawable.uc_common_btn_bg_night);
        if (TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY){
            nextBtn.setBackground(createCommonButton());
        }else {
            nextBtn.setBackground(createNightCommonButton());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the guarded register in onCreate; this screen starts no countdown, so nothing
        // else needs cancelling.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
