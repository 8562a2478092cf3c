/*
 * Reads the stored user's number. Users without one are sent straight to NewMobileActivity, and
 * this page closes. Otherwise it shows the number with digits 4–7 masked and offers two routes.
 * The code route first sends an SMS to the current number through TMFunctionUtil and only opens
 * the code page when that succeeds. The password route opens its page directly. A
 * NewMobileSuccessEvent posted on the main thread closes this page.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMFunctionUtil;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.NewMobileSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更换手机号入口: 显示当前号码, 选择用短信验证码 (先向当前号码发送) 或登录密码验证身份;
 * 未绑定手机号时直接设置新号码。新号码保存后关闭
 */
public class BindMobileActivity extends UCBaseActivity {

    private String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        mobile = TMSharedPUtil.getTMUser(this).getMobile();
        if (TextUtils.isEmpty(mobile)) {
            startActivity(new Intent(this, NewMobileActivity.class));
            finish();
            // Returning here skips EventBus registration and all view setup, since the activity is
            // already finishing.
            return;
        }
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.title_tv)).setText("更换手机号");
        ((TextView) findViewById(R.id.current_mobile_tv)).setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
        findViewById(R.id.validate_by_code_rl).setOnClickListener(v -> validateByCode());
        findViewById(R.id.validate_by_password_rl).setOnClickListener(v ->
                startActivity(new Intent(this, ModifyMobileValidatePasswordActivity.class)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    /**
     * 验证码页一打开就开始倒计时, 所以先在这里把验证码发到当前号码
     */
    private void validateByCode() {
        // Each of the three callbacks below hides this dialog, so it never stays up after success,
        // error or cancel.
        showLoadingDialog();
        TMFunctionUtil.sendMessage(this, mobile, new TMFunctionUtil.MsgCallBack() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                startActivity(new Intent(BindMobileActivity.this, ModifyMobileValidateMobileActivity.class));
            }

            @Override
            public void onError(String msg) {
                hideLoadingDialog();
                // An empty server message falls back to the generic send-failure text.
                showToast(TextUtils.isEmpty(msg) ? getString(R.string.common_send_validate_code_fail) : msg);
            }

            @Override
            public void onCancel() {
                hideLoadingDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newMobileSuccess(NewMobileSuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration only happens when a number exists, so unregistering is guarded to cover the
        // early-finish path.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
