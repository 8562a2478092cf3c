/*
 * Collects feedback text and an optional contact, sends them as a JSON string through the
 * logged-in user model, and acts on the code the server returns. A loading dialog covers the
 * request and is hidden in each callback. Code 200 closes the page, and code 501 clears the stored
 * user and posts ModifyMemberSuccessEvent.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;


/**
 * 意见反馈: 填写内容和联系方式(选填)后提交
 */
public class FeedBackActivity extends UCBaseActivity implements View.OnClickListener {

    private EditText contentEt;
    private EditText contactEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ((TextView) findViewById(R.id.title_tv)).setText("意见反馈");
        contentEt = findViewById(R.id.et_feedback_content);
        contactEt = findViewById(R.id.et_feedback_contact);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and this class then acts on the back and submit
        // ids.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back_rl) {
            finish();
        } else if (id == R.id.btn_feedback_submit) {
            submit();
        }
    }

    private void submit() {
        String content = contentEt.getText().toString().trim();
        // Content is trimmed first, so input of only spaces counts as empty and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        // Contact is always sent, as an empty string when it is left blank.
        json.addProperty("contact", contactEt.getText().toString().trim());
        showLoadingDialog();
        TMLoginedUserAjaxModelImpl.getInstance(this).addFeedback(json.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                // A reply that parses to null, or that has no code, is treated as a network error.
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("code")) {
                    showToast("网络错误");
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                // The server msg is shown for every code, before the page is closed or the user is
                // cleared. Without a msg, null is passed to showToast.
                showToast(jsonObject.has("msg") ? jsonObject.get("msg").getAsString() : null);
                if (200 == code) {
                    finish();
                } else if (501 == code) {
                    TMSharedPUtil.clearTMUser(FeedBackActivity.this);
                    // The event is posted on the default EventBus only after the stored user is
                    // cleared, so subscribers already see the cleared user.
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                // A cancelled request shows no message and only removes the dialog.
                hideLoadingDialog();
            }
        });
    }
}
