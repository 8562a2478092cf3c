/*
 * User center activity that adds a ViewModel and the request entry tmModelManager, both created in
 * onCreate after the base setup. getConfig requests the app configs and parses a response shaped
 * as code plus data.data, a list of key/value items. It maps known keys onto the protected switch
 * fields. It posts true on viewModel.getConfigCallback only after every item is applied, so an
 * observer that receives true reads the updated switches. Failures post false and leave the
 * switches at their defaults.
 */
package com.pelnelix.ventures.usercenter.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.CheckRightUtil;
import com.pelnelix.ventures.usercenter.viewModel.UCBaseViewModel;

/**
 * 带 ViewModel 的用户中心页面: 请求入口 tmModelManager, 以及应用配置开关({@link #getConfig()})
 */
public class UCViewModelBaseActivity<VM extends UCBaseViewModel> extends UCBaseActivity {

    /**
     * Assigned by createViewModel during onCreate and null before that.
     */
    protected VM viewModel;
    protected TMModelManager tmModelManager;

    /** 不允许编辑个人信息 (配置 editInformation = "0") */
    protected boolean cantEditInformation = false;
    /** 登录后需要绑定手机 (配置 is_bind_phine = "0" 时不需要) */
    protected boolean isBindPhone = true;
    /** 在应用内绑定手机 (配置 appBindMobile = "1") */
    protected boolean appBindMobile = false;
    /** 登录需要图形验证码 (配置 appVerify = "1") */
    protected boolean appVerify = false;
    /** 验证码+密码双重登录 (配置 appSms = "1") */
    protected boolean appSms = false;
    /** 密码使用应用内键盘 (配置 needAppKeyboardRecord = "1") */
    protected boolean needAppKeyboardRecord = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tmModelManager is assigned before createViewModel, so an override can already use it.
        tmModelManager = TMModelManager.getInstance(this);
        createViewModel();
    }

    /**
     * 默认创建 {@link UCBaseViewModel}; 使用其它 ViewModel 的子类重写
     */
    @SuppressWarnings("unchecked")
    protected void createViewModel() {
        // The factory's create() builds a fresh instance outside the activity's ViewModelStore, so
        // it is not kept across recreation. It always builds UCBaseViewModel, so a subclass with
        // another VM type must override this method.
        viewModel = (VM) ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
                .create(UCBaseViewModel.class);
    }

    /**
     * 读取应用配置, 设置各开关后通过 viewModel.getConfigCallback 发出 true; 失败或取消发出 false
     */
    protected void getConfig() {
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject json = GsonUtil.gson.fromJson(response, JsonObject.class);
                // A null result (for example from empty input), a missing code or any code other
                // than 200 posts false without touching the switches.
                if (json == null || !json.has("code") || json.get("code").getAsInt() != 200) {
                    viewModel.getConfigCallback.postValue(false);
                    return;
                }
                // A missing or non-object data, or a non-array data.data, yields an empty list;
                // the loop is then skipped and true is still posted with the switches unchanged.
                JsonObject data = json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : null;
                JsonArray items = data != null && data.has("data") && data.get("data").isJsonArray() ? data.getAsJsonArray("data") : new JsonArray();
                for (JsonElement element : items) {
                    JsonObject item = element.getAsJsonObject();
                    // Items without a key or with a missing or JSON-null value are skipped.
                    if (!item.has("key") || !item.has("value") || item.get("value").isJsonNull()) continue;
                    String key = item.get("key").getAsString();
                    String value = item.get("value").getAsString();
                    switch (key) {
                        case "editInformation":
                            // Only "0" sets the flag, and no value clears it, so once true it
                            // stays true here and in the shared CheckRightUtil.
                            if ("0".equals(value)) {
                                cantEditInformation = true;
                                CheckRightUtil.getInstance().cantEditInformation = true;
                            }
                            break;
                        case "is_bind_phine":
                            // Only the exact string "0" turns binding off; if the key is absent,
                            // the default true stays.
                            isBindPhone = !"0".equals(value);
                            break;
                        case "appBindMobile":
                            // For this key and the three below, only "1" enables the switch; any
                            // other value sets it to false.
                            appBindMobile = "1".equals(value);
                            break;
                        case "appVerify":
                            appVerify = "1".equals(value);
                            break;
                        case "appSms":
                            appSms = "1".equals(value);
                            break;
                        case "needAppKeyboardRecord":
                            needAppKeyboardRecord = "1".equals(value);
                            break;
                        default:
                            break;
                    }
                }
                // True is posted once, after the loop, whatever number of keys matched.
                viewModel.getConfigCallback.postValue(true);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A request error and a cancellation are reported the same way, as false.
                viewModel.getConfigCallback.postValue(false);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                viewModel.getConfigCallback.postValue(false);
            }
        });
    }

    /**
     * 未勾选同意协议时的提示
     */
    protected void showAgreeAgreementDialog() {
        // Shows only an acknowledge button with no handler, so tapping it just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.core_agree_agreement_tips)
                .setPositiveButton(R.string.core_i_know, null)
                .show();
    }
}
