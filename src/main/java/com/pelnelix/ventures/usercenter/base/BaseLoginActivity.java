/*
 * Runs the shared login flow for the login screens: it sends verification codes, submits password
 * or code logins, hands third-party platform results back to the main thread, then loads member
 * info and either finishes or opens phone binding. A login that succeeds on the server goes
 * through requestMemberNewInfo and then getUserInfoCallback. That step either ends the login, by
 * posting EventBus events and finishing, or starts BindMobileNewActivity for request 2048, which
 * onActivityResult completes. Code-send and captcha results reach the UI only through
 * viewModel.validateCodeMessage and viewModel.randomVerifyUrl. The fields memberInfoObj and tmUser
 * carry state across the binding round trip.
 */
package com.pelnelix.ventures.usercenter.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.event.TMCallBackMessageEvent;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.TMFunctionUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.LoginByPassWordActivity;
import com.pelnelix.ventures.usercenter.LoginByValidateCodeActivity;
import com.pelnelix.ventures.usercenter.LoginV2Activity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.databinding.DialogLoginMoreBinding;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.PointConfig;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.AndroidUtil;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.utils.UCUtil;
import com.pelnelix.ventures.usercenter.view.BindMobileNewActivity;
import com.pelnelix.ventures.usercenter.view.UserAgreementActivity;
import com.pelnelix.ventures.usercenter.viewModel.LoginViewModel;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public abstract class BaseLoginActivity extends UCViewModelBaseActivity<LoginViewModel> {
    /**
     * The "data" object from the last member-info response with code 200; it is written in
     * requestMemberNewInfo and parsed again into MemberInfo when phone binding returns RESULT_OK.
     * It is null until such a response arrives.
     */
    protected JsonObject memberInfoObj;
    //验证码效验参数
    protected String round_verify;
    /**
     * The user read just before phone binding, kept because the stored copy may be cleared when
     * appBindMobile is set; onActivityResult replaces it with the user read back from storage.
     */
    protected TMUser tmUser;

    @Override
    protected void createViewModel() {
        // Calling the factory's create directly builds a new LoginViewModel that no ViewModelStore
        // holds, so each call to this method gives a separate instance.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
                .create(LoginViewModel.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //撤销登录时,调用服务登录
        if (!UCUtil.isLogin(this)) {
            TMLoginManager.login();
        }
        TMCountDown.cancel();
        // The isRegistered check lets subclasses that never register with EventBus pass through
        // here; showMemberInfo receives events only while registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2048 is the request code used in getUserInfoCallback for BindMobileNewActivity; any
        // result for it finishes this screen, and only RESULT_OK completes the login.
        if (requestCode == 2048) {//绑定手机
            if (resultCode == RESULT_OK) {
                // On success this restores the member data held in memberInfoObj and the user,
                // now the one the bind screen stored with its mobile, and its token.
                tmUser = TMSharedPUtil.getTMUser(this);
                MemberInfo.getInstance().parsingMessage(memberInfoObj);
                TMSharedPUtil.saveTMUser(this, tmUser);
                TMSharedPUtil.saveTMToken(this, tmUser.getToken());
                LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.YES);
                postLoginMessage();
            }
            finish();
        }
    }

    /**
     * Posted to the main thread. getUserInfoCallback posts this same event type, so a registered
     * instance also reacts to its own success and reports the result before finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMemberInfo(ModifyMemberSuccessEvent event) {
        postLoginMessage();
        finish();
    }

    /**
     * The params must hold an int "state", which is read only on a 200 answer. On success the
     * loading dialog stays up, and requestMemberNewInfo hides it when the member request returns.
     * A rejected login or a failed request shows a toast and calls getVerify for a new captcha; a
     * cancel only hides the dialog.
     */
    protected void doLogin(JsonObject params) {
        showLoadingDialog();
        tmModelManager.login(params.toString(), new TMUserCallback<TMUser>() {
            @Override
            public void onNext(Object tag, int statusCode, String msg, TMUser tmUser) {
                if (statusCode == 200) {
                    // The login type the request sent (state) is recorded only when the server
                    // answers 200; a code + password login counts as a code login.
                    int state = params.get("state").getAsInt();
                    TMSharedP.putInt(mContext, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_LOGIN_TYPE,
                            state == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD ? state : TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
                    showToast(msg);
                    // The empty-params overload is used, so a binding screen opened later gets no
                    // "data" extra.
                    requestMemberNewInfo();
                } else {
                    hideLoadingDialog();
                    showToast(msg);
                    getVerify();
                }
            }

            @Override
            public void onCancel(Object request, Throwable throwable) {
                hideLoadingDialog();
            }

            @Override
            public void onError(Object tag, Throwable throwable) {
                hideLoadingDialog();
                showToast(getString(R.string.common_login_fail));
                getVerify();
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param mobile 手机号
     */
    protected void sendMessage(String mobile) {
        TMFunctionUtil.sendMessage(this, mobile, new TMFunctionUtil.MsgCallBackV2() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                viewModel.validateCodeMessage.postValue(true);
            }

            @Override
            public void onError(String msg) {
                hideLoadingDialog();
                showToast(TextUtils.isEmpty(msg) ? getString(R.string.common_send_validate_code_fail) : msg);
                viewModel.validateCodeMessage.postValue(false);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        });
    }

    /**
     * Success is judged by the code inside the returned TMValidateCode, not by the statusCode
     * argument, and each outcome except cancel posts true or false to validateCodeMessage.
     */
    protected void getValidateCode(JsonObject params) {
        showLoadingDialog();
        tmModelManager.getValidateCode(params.toString(), new TMValidateCodeCallback<TMValidateCode>() {
            @Override
            public void onNext(Object tag, int statusCode, String msg, TMValidateCode tmValidateCode) {
                hideLoadingDialog();
                if (tmValidateCode.getCode() != 200) {//验证码发送失败
                    showToast(tmValidateCode.getMsg());
                    viewModel.validateCodeMessage.postValue(false);
                } else {
                    viewModel.validateCodeMessage.postValue(true);
                }
            }

            @Override
            public void onCancel(Object request, Throwable throwable) {
                hideLoadingDialog();
            }

            @Override
            public void onError(Object tag, Throwable throwable) {
                hideLoadingDialog();
                showToast(getString(R.string.common_send_validate_code_fail));
                viewModel.validateCodeMessage.postValue(false);
            }
        });
    }

    /**
     * 发送短信验证码接口
     */
    protected void sendMsgV2(JsonObject params) {
        showLoadingDialog();
        TMUserAjaxModelImpl.getInstanceTemp(this)
                .sendMsgV2(params.toString(), new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String responseStr) {
                        hideLoadingDialog();
                        Log.d(TAG, "sendMsgV2: " + responseStr);
                        JsonObject result = new Gson().fromJson(responseStr, JsonObject.class);
                        if (result == null || !result.has("code")) {
                            return;
                        }
                        if (result.get("code").getAsInt() != 200) {
                            // Default text used when the response has no "msg" or an empty one.
                            String msg = "验证码获取失败";
                            if (result.has("msg") && !TextUtils.isEmpty(result.get("msg").getAsString())) {
                                msg = result.get("msg").getAsString();
                            }
                            showToast(msg);
                            // A failed send also replaces the captcha, and this happens before
                            // false is posted.
                            getVerify();
                            viewModel.validateCodeMessage.postValue(false);
                        } else {
                            viewModel.validateCodeMessage.postValue(true);

                        }
                    }

                    @Override
                    public void onCancel(Object tag, Throwable throwable) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Object tag, Throwable throwable) {
                        hideLoadingDialog();
                        showToast(getString(R.string.common_send_validate_code_fail));
                        getVerify();
                        viewModel.validateCodeMessage.postValue(false);
                    }
                });
    }

    /**
     * round_verify is the Android ID followed by the current time in milliseconds; for an ID "abc"
     * at 1700000000000 it is "abc1700000000000". That value is sent as the query parameter of the
     * captcha URL. postValue lets this run from any thread.
     */
    protected void getVerify() {
        round_verify = TMAndroid.getAndroidId(this) + System.currentTimeMillis();
        String url = TMServerConfig.BASE_URL + "/member/member/getVerify?round_verify=" + round_verify;
        viewModel.randomVerifyUrl.postValue(url);
    }

    @SuppressLint("HandlerLeak")
    private final Handler thirdLoginHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                HashMap<String, Object> maps = (HashMap<String, Object>) msg.obj;
                thirdLoginCallback(maps);
            }
        }
    };

    /**
     * 使用新的第三方登录方式进行第三方登录
     *
     * @param type 第三方登录平台类型
     */
    protected void thirdLoginNew(int type) {
        // onComplete wraps the platform map in a what-0 Message rather than calling
        // thirdLoginCallback directly, so the map is handled through thirdLoginHandler. Errors
        // show a fixed toast, and cancels are ignored.
        LoginUtil.Login(type, this, new LoginUtil.LoginListener() {
            @Override
            public void onComplete(int platform, HashMap<String, Object> map) {
                Message message = new Message();
                message.what = 0;
                message.obj = map;
                thirdLoginHandler.sendMessage(message);
            }

            @Override
            public void onError(int platform, String msg) {
                showToast("登录失败");
            }

            @Override
            public void onCancel(int platform) {

            }
        }, true);
    }

    /**
     * 第三方平台登录回调
     *
     * @param maps 第三方登录返回的数据
     */
    protected void thirdLoginCallback(@NotNull HashMap<String, Object> maps) {
        // Builds the third-party profile from the platform map and passes it on.
        // requestMemberNewInfo does not send it; it only reaches BindMobileNewActivity as the
        // "data" extra when binding is needed.
        JsonObject params = new JsonObject();
        Integer type = (Integer) maps.get("type");
        // A missing type becomes 0, which matches no platform branch, so no openid field is added.
        if (type == null) type = 0;
        params.addProperty("uid", (String) maps.get("uid"));
        params.addProperty("type", type);
        //各个类型需要传的openid字段
        params.addProperty("member_nickname", (String) maps.get("member_name"));
        // Type 2 sends the map's "openid" under both "openid" and "wxopenid"; types 1 and 3 reuse
        // "uid" as their platform id.
        if (type == 2) {//微信登录
            params.addProperty("openid", (String) maps.get("openid"));
            params.addProperty("wxopenid", (String) maps.get("openid"));
        } else if (type == 1) {//qq 登录
            params.addProperty("qqopenid", (String) maps.get("uid"));
        } else if (type == 3) {//微博登录
            params.addProperty("wbopenid", (String) maps.get("uid"));
        }
        //共同处理
        params.addProperty("head_pic", (String) maps.get("head_pic"));
        // The cast needs "sex" to be an Integer or absent; an absent value is added as JSON null
        // by Gson's addProperty.
        params.addProperty("sex", (Integer) maps.get("sex"));
        params.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        params.addProperty("channel_sources", TMUCConstant.CHANNEL_SOURCE);
        showLoadingDialog();
        requestMemberNewInfo(params);
    }

    /**
     * 登录成功后，优先请求会员信息
     */
    protected void requestMemberNewInfo() {
        requestMemberNewInfo(new JsonObject());
    }

    /**
     * 登录成功后，优先请求会员信息
     */
    protected void requestMemberNewInfo(JsonObject params) {
        //先找到自己的用户
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        boolean isFirstLogin = tmUser.isIs_first_login();
        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader())
                .getMemberInfoNew(tmUser.getMember_code(), new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String responseStr) {
                        hideLoadingDialog();
                        Log.d(TAG, "onNext: " + responseStr);
                        JsonObject result = GsonUtil.gson.fromJson(responseStr, JsonObject.class);
                        if (result == null || !result.has("code")) {
                            return;
                        }
                        if (200 == result.get("code").getAsInt() && result.has("data")) {
                            JsonObject data = result.getAsJsonObject("data");
                            MemberInfo.getInstance().parsingMessage(data);
                            PointConfig pointConfig = MemberInfo.getInstance().getPointConfig();
                            memberInfoObj = data;
                            // The reward dialog appears only for a first login with the switch on
                            // and a positive amount; for example, getFirstLogin() == 50 shows 50
                            // as the reward. getUserInfoCallback then runs from the dialog's
                            // callback, not at once. In all other cases it runs immediately.
                            if (isFirstLogin) {
                                /*
                                 * 是新用户 奖励资产变化弹窗
                                 * 开关开启获取奖励资产数据
                                 */
                                if(pointConfig.isFirstLoginSwitch() && pointConfig.getFirstLogin() > 0){
                                    showRewardDialog(DIALOG_GIFT_PICTURE,pointConfig.getFirstLogin(),"新用户奖励",dialog -> {
                                       getUserInfoCallback(params);
                                    });
                                }else{
                                    getUserInfoCallback(params);
                                }
                            } else {
                                //走原来绑定手机判断的分支
                                getUserInfoCallback(params);
                            }

                        } else {
                            //走原来绑定手机判断的分支
                            getUserInfoCallback(params);
                        }
                    }

                    @Override
                    public void onCancel(Object request, Throwable throwable) {
                        hideLoadingDialog();
                        getUserInfoCallback(params);
                    }

                    @Override
                    public void onError(Object tag, Throwable throwable) {
                        hideLoadingDialog();
                        getUserInfoCallback(params);
                    }
                });
    }

    /**
     * The stored user decides the path. An empty mobile leads to phone binding when editing is
     * allowed and binding is on; otherwise a logged-in member's login completes and the activity
     * finishes.
     */
    protected void getUserInfoCallback(JsonObject params) {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);//先找到自己的用户
        if (TextUtils.isEmpty(tmUser.getMobile())) {
            // With no mobile on the stored user, the cached avatar and mobile preference entries
            // are removed, whether or not binding follows.
            SharedPreferences.Editor editor = TMSharedP.getEditor(this, TMUCConstant.SpKey.SP_NAME);
            editor.remove(TMUCConstant.SpKey.SP_KEY_AVATAR);
            editor.remove(TMUCConstant.SpKey.SP_KEY_MOBILE);
            editor.apply();
            // 允许编辑用户信息且需要绑定手机时，前往绑定手机界面
            if (!cantEditInformation && isBindPhone) {
                // 应用内绑定手机时，先清除当前登录的用户数据（暂存到 tmUser）
                if (appBindMobile) {
                    // The stored user and token are cleared here; onActivityResult restores the
                    // login, with the user the bind screen stored, when binding succeeds.
                    TMSharedPUtil.clearTMUser(this);
                    TMSharedPUtil.saveTMToken(this, "");
                    // 清理内存中的会员中心数据
                    MemberInfo.clear();
                    LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.NO);
                }
                // Kept on the field because the stored user may have just been cleared above.
                this.tmUser = tmUser;
                Intent intent = new Intent(this, BindMobileNewActivity.class);
                // The extra is added only for a non-empty params object, which in practice means
                // third-party login; the bind screen then ignores "member_code".
                if (null != params && params.size() > 0) {
                    intent.putExtra("data", params.toString());
                }

                // member_code and appBindMobile are always sent; the bind screen's result returns
                // to onActivityResult under 2048.
                intent.putExtra("member_code", tmUser.getMember_code());
                intent.putExtra("appBindMobile", appBindMobile);
                startActivityForResult(intent, 2048);
                return;
            }
        }
        // A third-party login whose member request failed has no member: it does not finish.
        if (!UCUtil.isLogin(this)) {
            showToast(getString(R.string.common_login_fail));
            return;
        }
        // Both events are posted before the state is set to YES and the activity finishes.
        EventBus.getDefault().post(new MemberPointChangeEvent());
        EventBus.getDefault().post(new ModifyMemberSuccessEvent(true));
        LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.YES);
        finish();
    }

    /**
     * 跳转到协议WebView
     *
     * @param type 协议类型
     */
    protected void goToUserAgreement(String type) {
        // Opens UserAgreementActivity with the agreement type in the "type" extra.
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(this, UserAgreementActivity.class);
        startActivity(intent);
    }

    /*
     更多登录按钮
     */
    protected void showLoginMoreDialog(int type) {
        // The first option opens the screen for the type passed and finishes this one. The "change
        // user" option opens LoginByValidateCodeActivity for either known type, with isUseHistory
        // false, and does nothing for any other type. If the layout yields no binding, no dialog
        // is shown.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_more, null);
        DialogLoginMoreBinding binding = DataBindingUtil.bind(view);
        if (binding == null) {
            return;
        }
        if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
            binding.tvLogin.setText("密码登录");
        } else if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
            binding.tvLogin.setText("手机验证码登录");
        }
        binding.tvLogin.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            Intent intent = null;
            if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
                intent = new Intent(mContext, LoginByPassWordActivity.class);
            } else if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
                intent = new Intent(mContext, LoginByValidateCodeActivity.class);
            }
            startActivity(intent);
            finish();
        });

        binding.tvChangeUser.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            Intent intent = null;
            if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
                intent = new Intent(mContext, LoginByValidateCodeActivity.class);
            } else if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
                intent = new Intent(mContext, LoginByValidateCodeActivity.class);
            }
            if (intent == null) return;
            intent.putExtra("isUseHistory", false);
            startActivity(intent);
            finish();
        });
        binding.tvCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }


    /*
     更多登录按钮
     */
    protected void showLoginMoreDialogV2(int type, boolean isVisible, ChangeLoginTypeListener listener) {
        // Unlike showLoginMoreDialog, the first option names and switches to the other login type
        // through the listener, without starting an activity. For example, type
        // TYPE_LOGIN_BY_PASSWORD shows code login and calls
        // changeLoginType(TYPE_LOGIN_BY_VALIDATE_CODE).
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_more, null);
        DialogLoginMoreBinding binding = DataBindingUtil.bind(view);
        if (binding == null) {
            return;
        }
        if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
            binding.tvLogin.setText("手机验证码登录");
        } else if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
            binding.tvLogin.setText("密码登录");
        }

        // isVisible == true hides the switch option and its divider line, leaving only "change
        // user" and cancel.
        binding.tvLogin.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        binding.vLineLogin.setVisibility(isVisible ? View.GONE : View.VISIBLE);

        binding.tvLogin.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            if (listener != null) {
                if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
                    listener.changeLoginType(TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
                } else if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
                    listener.changeLoginType(TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
                }
            }
        });

        binding.tvChangeUser.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            // "Change user" always opens LoginV2Activity with isUseHistory false; currentLoginType
            // is added only for the two known types.
            Intent intent = new Intent(mContext, LoginV2Activity.class);
            if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
                intent.putExtra("currentLoginType", TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
            } else if (type == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
                intent.putExtra("currentLoginType", TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
            }
            intent.putExtra("isUseHistory", false);
            startActivity(intent);
            finish();
        });
        binding.tvCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Receives the login type to switch to, as chosen in showLoginMoreDialogV2.
     */
    public interface ChangeLoginTypeListener {
        void changeLoginType(int type);//改变登录类型
    }

    protected String getLoginTips() {
        // For hour 9 this gives "上午好，\n欢迎使用" plus the app name. Between 0:00 and 5:59 the greeting
        // is empty, so the text starts with the comma.
        return getGreetings() + "，\n欢迎使用" + AndroidUtil.getAppName(this);
    }

    /**
     * 问候语 : 上午好（6:00~12:00）、下午好（12:00~18:00）、晚上好（18:00 之后），其余时段为空
     */
    protected String getGreetings() {
        String tips = "";
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The checks run in order, so hour 18 fails the first two and gives "晚上好", while hour 5
        // matches none and returns the empty string.
        if (hour >= 6 && hour < 12) {
            tips = "上午好";
        } else if (hour >= 12 && hour < 18) {
            tips = "下午好";
        } else if (hour >= 18) {
            tips = "晚上好";
        }
        return tips;
    }

    /**
     * 发送登录状态结果事件
     */
    protected void postLoginMessage(){
        // Called after binding succeeds and from showMemberInfo. result is 0 only when the stored
        // user exists and has a non-empty member code; otherwise it is 1 with message "error".
        TMCallBackMessageEvent event = new TMCallBackMessageEvent();
        event.action = "openLoginInterface";

        if(TMSharedPUtil.getTMUser(this) != null && !TextUtils.isEmpty(TMSharedPUtil.getTMUser(this).getMember_code())){
            event.result = 0;
            event.message = "";
        }else{
            event.result = 1;
            event.message = "error";
        }
        EventBus.getDefault().post(event);
        // 登录成功时通知网页 (goToLogin 的回调与登记的通知函数)
        if (event.result == 0) {
            TMLoginManager.login();
        }
    }

}
