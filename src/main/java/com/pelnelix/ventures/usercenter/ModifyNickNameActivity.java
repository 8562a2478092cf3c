/*
 * Edits the member's nickname and keeps the stored user and listening screens in step with the
 * result. onCreate fills the field from the stored user and binds a throttled save tap to
 * modifyNickName, which sends the member code, site code and trimmed nickname to updateMember. On
 * a 200 result the new nickname is written into the stored user, a ModifyMemberSuccessEvent is
 * posted and the screen closes. A result code from 501 to 549 instead clears the stored user
 * before posting the same event.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 昵称修改
 */
public class ModifyNickNameActivity extends UCBaseActivity {

    private EditText nickNameEt;
    private Button saveBtn;
    /**
     * Stored user read in onCreate; its member and site codes identify the account in the update,
     * and on success this same object is changed and saved back.
     */
    private TMUser tmUser;
    private TMModelManager tmModelManager;
    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick_name);

        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("修改昵称");
        nickNameEt = findViewById(R.id.nick_name_et);
        saveBtn = findViewById(R.id.save_btn);
        tmUser = TMSharedPUtil.getTMUser(ModifyNickNameActivity.this);
        tmModelManager = TMModelManager.getInstance(ModifyNickNameActivity.this);

        // The field starts with the name the user-centre screens show: the nickname, else the
        // member name (none: empty).
        String memberName = TextUtils.isEmpty(tmUser.getMember_nickname()) ? tmUser.getMember_name() : tmUser.getMember_nickname();
        nickNameEt.setText(memberName);
        // throttleFirst lets one tap through per second, so a quick double tap sends a single
        // update.
        RxView.clicks(saveBtn).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> modifyNickName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    private void modifyNickName() {
        // Trimming makes a name made only of spaces count as empty, so it is rejected before any
        // request; the trimmed value is both sent and, on success, stored, so the saved nickname
        // matches what was sent.
        String memberName = nickNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(memberName)){
            showToast(getString(R.string.common_nick_name_is_null));
            return;
        }

        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code",tmUser.getMember_code());
        jsonObject.addProperty("site_code",tmUser.getSite_code());
        jsonObject.addProperty("member_nickname",memberName);
        tmModelManager.updateMember(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int statusCode, String msg, TMResponse tmResponse) {
                hideLoadingDialog();
                // On failure and on success alike, the toast shows the response's msg.
                if (tmResponse.getCode() != 200){
                    showToast(tmResponse.getMsg());
                    // For result codes 501 up to 549 the stored user is removed and
                    // ModifyMemberSuccessEvent is still posted, so its subscribers run with the
                    // user now cleared; the screen stays open in every failure case.
                    if (tmResponse.getCode() >= 501 && tmResponse.getCode() < 550) {
                        TMSharedPUtil.clearTMUser(ModifyNickNameActivity.this);
                        ModifyMemberSuccessEvent event = new ModifyMemberSuccessEvent();
                        EventBus.getDefault().post(event);
                    }
                    return;
                }
                // The in-memory user is changed before saving so the stored copy carries the new
                // nickname; posting the event after the save means subscribers reading stored data
                // see the change.
                tmUser.setMember_nickname(memberName);
                TMSharedPUtil.saveTMUser(ModifyNickNameActivity.this,tmUser);
                showToast(tmResponse.getMsg());
                ModifyMemberSuccessEvent event = new ModifyMemberSuccessEvent();
                EventBus.getDefault().post(event);
                finish();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                // A transport failure shows a generic modify-failed text and keeps the screen open
                // with the typed name.
                showToast(getString(R.string.common_modify_fail));
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });

    }

    @Override
    protected void initTheme() {
        super.initTheme();
        LinearLayout basicsLl = findViewById(R.id.basics_ll);
        basicsLl.setBackgroundColor(getResources().getColor(TMThemeManager.getCurrentThemeRes(this, R.color.basics_bg_color)));
        saveBtn.setBackgroundResource(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? R.drawable.uc_common_btn_bg : R.drawable.uc_common_btn_bg_night);
        saveBtn.setBackground(createCommonButton());
        // The day or night branch sets the background that is finally shown, replacing the two
        // calls above.
        if (TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY){
            saveBtn.setBackground(createCommonButton());
        }else {
            saveBtn.setBackground(createNightCommonButton());
        }
    }
}
