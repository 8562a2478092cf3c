/*
 * Adds two LiveData values for the login screen to the user-center base model: a new graphic code
 * url, and whether an SMS code was sent.
 */
package com.pelnelix.ventures.usercenter.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

/**
 * 登录页的 ViewModel
 */
public class LoginViewModel extends UCBaseViewModel {

    /** 新的图形验证码地址 */
    public final MutableLiveData<String> randomVerifyUrl = new MutableLiveData<>();
    /** 短信验证码发送结果: true 已发送 */
    public final MutableLiveData<Boolean> validateCodeMessage = new MutableLiveData<>();

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }
}
