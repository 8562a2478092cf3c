/*
 * Edits the personal signature, kept as the desc field of the locally stored TMUser. onCreate
 * inflates the data-binding layout. initView then sets up the header buttons, a
 * remaining-characters counter and a delayed keyboard pop-up, and initData pre-fills the field
 * from the stored user. modifySignature sends the trimmed text through
 * tmModelManager.updateMember. Depending on the response code, it either saves the new text or
 * clears the stored user, then posts ModifyMemberSuccessEvent and closes the screen.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;

import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCViewModelBaseActivity;
import com.pelnelix.ventures.usercenter.databinding.ActivitySignatureBinding;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.viewModel.UCBaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置个性签名
 */
public class SignatureActivity extends UCViewModelBaseActivity<UCBaseViewModel> {
    /**
     * Set in onCreate right after inflation; every other method reaches the header and edit views
     * through it.
     */
    private ActivitySignatureBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_signature);

        initView();
        initData();
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        binding.icHeader.backTv.setTextColor(TMColorUtil.getInstance().getTitleBarTextColor());
        binding.icHeader.commonBackIv.setColorFilter(TMColorUtil.getInstance().getTitleBarTextColor());
        binding.icHeader.rightTv.setTextColor(TMColorUtil.getInstance().getTitleBarTextColor());
        binding.icHeader.titleTv.setTextColor(TMColorUtil.getInstance().getTitleBarTextColor());
    }

    @SuppressLint("CheckResult")
    private void initView() {
        binding.icHeader.titleTv.setText("设置个性签名");
        binding.icHeader.rightTv.setVisibility(View.VISIBLE);
        binding.icHeader.rightTv.setText("完成");
        binding.icHeader.commonBackIv.setVisibility(View.GONE);
        binding.icHeader.backTv.setText("取消");

        // Cancel closes without saving, so any edit is discarded.
        RxView.clicks(binding.icHeader.backRl).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            finish();
        });

        // throttleFirst passes only the first click in each one-second window, so a quick double
        // tap on Done sends one request, not two.
        RxView.clicks(binding.icHeader.rightRl).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            modifySignature();
        });

        binding.etSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many of 30 characters remain, e.g. 12 typed characters display 18.
                // Concatenating with an empty string makes it text, since setText with a bare int
                // would be read as a resource id.
                binding.tvSignatureLength.setText(30 - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 弹出软键盘
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Runs 200 ms after initView so the layout has settled before the field takes focus;
            // SHOW_IMPLICIT requests the keyboard without forcing it.
            binding.etSignature.setFocusable(true);
            binding.etSignature.setFocusableInTouchMode(true);
            binding.etSignature.requestFocus();
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(binding.etSignature, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
    }


    private void initData() {
        // 获取用户信息
        TMUser tmUser = TMSharedPUtil.getTMUser(this);

        if (tmUser != null) {
            // 签名
            String signature = tmUser.getDesc();
            binding.etSignature.setText(signature);

            // Puts the cursor after the pre-filled text; the guard also keeps length() off a null
            // description.
            if (!TextUtils.isEmpty(signature)) {
                binding.etSignature.setSelection(signature.length());
            }
        }
    }


    private void modifySignature() {
        // 获取用户信息
        TMUser tmUser = TMSharedPUtil.getTMUser(this);

        // Trimmed, so input of only spaces counts as empty and is rejected with a toast before any
        // request is sent.
        String signature = binding.etSignature.getText().toString().trim();

        if (TextUtils.isEmpty(signature)) {
            showToast("请输入您的个性签名");
            return;
        }
        showLoadingDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", tmUser.getSite_code());
        jsonObject.addProperty("desc", signature);

        // 修改会员信息
        tmModelManager.updateMember(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int statusCode, String message, TMResponse response) {
                hideLoadingDialog();

                showToast(response.getMsg());

                // On 200 the stored user gets the new desc and the screen closes after 500 ms,
                // leaving the server message visible. Codes outside 200 and 501 to 549, with HTTP
                // status other than 501, only show the message and keep the screen open.
                if (response.getCode() == 200) {
                    // 更新本地数据
                    tmUser.setDesc(signature);
                    TMSharedPUtil.saveTMUser(SignatureActivity.this, tmUser);

                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());

                    new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 500);
                } else if ((response.getCode() >= 501 && response.getCode() < 550) || statusCode == 501) {
                    // 清除本地用户信息
                    TMSharedPUtil.clearTMUser(SignatureActivity.this);
                    // Codes 501 to 549, or HTTP status 501, clear the stored user instead of
                    // saving. For example, code 520 ends here, while 550 falls through.
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());

                    new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 500);
                }
            }

            @Override
            public void onCancel(Object tag, Throwable error) {
                hideLoadingDialog();
            }

            @Override
            public void onError(Object tag, Throwable error) {
                hideLoadingDialog();

                // Unlike onCancel, an error also shows a failure toast; the typed text stays in
                // place.
                showToast(getString(R.string.common_modify_fail));
            }
        });
    }


}
