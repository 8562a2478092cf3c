/*
 * Opens the login page in the combined code-plus-password mode with the saved-account view off. It
 * writes both extras into the launch intent before the parent's onCreate reads them.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;

import com.pelnelix.ventures.usercenter.config.TMUCConstant;

/**
 * 注册: 登录页的"验证码 + 密码"方式, 新手机号在首次这样登录时由服务端注册
 */
public class LoginRegisterActivity extends LoginV2Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("currentLoginType", TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE)
                .putExtra("isUseHistory", false);
        super.onCreate(savedInstanceState);
    }
}
