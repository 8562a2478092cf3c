/*
 * Reuses the forgot-password screen for changing the password. After the parent builds the page,
 * it retitles the page and fills the mobile field with the stored user's number. The field is
 * locked against edits.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.view.ForgetPasswordNewActivity;

/**
 * 修改登录密码: 用发到已绑定手机号的验证码设置新密码, 即找回密码页固定为当前号码
 */
public class ModifyPasswordMobileActivity extends ForgetPasswordNewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called first so the parent's views exist before they are changed.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_tv)).setText("修改密码");
        EditText mobileEt = findViewById(R.id.et_mobile);
        mobileEt.setText(TMSharedPUtil.getTMUser(this).getMobile());
        mobileEt.setEnabled(false);
    }
}
