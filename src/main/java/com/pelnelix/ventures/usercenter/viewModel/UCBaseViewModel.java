/*
 * Base AndroidViewModel for user-center screens, holding one LiveData that reports whether reading
 * the app configuration succeeded; LoginViewModel extends it.
 */
package com.pelnelix.ventures.usercenter.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * 用户中心页面的 ViewModel
 */
public class UCBaseViewModel extends AndroidViewModel {

    /** 应用配置读取结果: true 成功 */
    public final MutableLiveData<Boolean> getConfigCallback = new MutableLiveData<>();

    public UCBaseViewModel(@NonNull Application application) {
        super(application);
    }
}
