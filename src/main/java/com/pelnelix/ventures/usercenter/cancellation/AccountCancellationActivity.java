/*
 * Screen that cancels the member account. The button opens a confirmation, and only its positive
 * choice calls cancellation. That method sends the member_code and site_code of the stored user
 * with an encrypted header. On code 200 it clears every local login record, posts two events and
 * finishes. Any other code, an error or a cancellation only hides the loading dialog and leaves
 * the user logged in.
 */
package com.pelnelix.ventures.usercenter.cancellation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.CancellationDoneEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号注销: 确认后向服务端注销当前会员, 成功则退出登录 (通知网页) 并通知账号与安全页关闭
 */
public class AccountCancellationActivity extends UCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancellation);
        ((TextView) findViewById(R.id.title_tv)).setText("账号注销");
        findViewById(R.id.cancellation_btn).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage("注销后账号将无法恢复，确定要注销吗？")
                .setPositiveButton("注销", (dialog, which) -> cancellation())
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show());
    }

    @Override
    public void onClick(View v) {
        // Only the header's back area is handled, and it closes the page without cancelling.
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    @Override
    protected void initTheme() {
        // The base call colors the header first; the button styling runs from onPostCreate, after
        // setContentView, so cancellation_btn exists.
        super.initTheme();
        findViewById(R.id.cancellation_btn).setBackground(createCommonButton(TMColorUtil.getInstance().getThemeColor()));
    }

    private void cancellation() {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        showLoadingDialog();
        // The body is the JSON string {"member_code": ..., "site_code": ...}, built from the
        // stored user and the base config.
        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).cancellation(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // Every callback hides the loading dialog first, so it never stays visible after
                // the request ends.
                hideLoadingDialog();
                JsonObject result = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (result == null || !result.has("code")) {
                    showToast("网络错误");
                    return;
                }
                // A server msg is shown before the code check, so it appears for both success and
                // failure.
                if (result.has("msg")) {
                    showToast(result.get("msg").getAsString());
                }
                // For a non-200 code the user stays logged in and the page stays open.
                if (result.get("code").getAsInt() != 200) {
                    return;
                }
                // The login state is set to NO, then the stored user is removed, then cached
                // member data is cleared, then the login manager logs out.
                LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.NO);
                TMSharedPUtil.clearTMUser(AccountCancellationActivity.this);
                MemberInfo.clear();
                TMLoginManager.logout();
                // This uses the no-argument event, so getMemberNewMessage stays false;
                // CancellationDoneEvent follows it.
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                EventBus.getDefault().post(new CancellationDoneEvent());
                finish();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                // A cancelled request shows no message.
                hideLoadingDialog();
            }
        });
    }
}
