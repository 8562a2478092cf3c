/*
 * onCreate binds the layout, subscribes to EventBus and picks the login type. The type comes from
 * the intent, or else from the last saved type. onResume refetches the remote config every time,
 * and its callback may switch features off, fetch a captcha and relayout. loginType and the config
 * flags decide which inputs refreshLoginType shows. login then reads those visibilities and the
 * type to build the JSON body for doLogin. On destroy, a logged-in user's mobile and avatar are
 * saved, and these drive the saved-account view on the next visit.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.kh.keyboard.KeyBoardDialogUtils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.base.BaseLoginActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.databinding.ActivityLoginV2Binding;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.view.ForgetPasswordNewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页: 密码登录与短信验证码登录 (配置 appSms 开启时验证码登录同时要密码), 图形验证码, 第三方登录,
 * 常用账号登录。extras: "currentLoginType" (默认取上次登录方式), "isUseHistory" (默认 true)
 */
public class LoginV2Activity extends BaseLoginActivity {

    private ActivityLoginV2Binding binding;
    /**
     * Holds one of the TMUCConstant.LoginType values; refreshLoginType and login both branch on
     * it.
     */
    private int loginType;
    private boolean isUseHistory;
    /**
     * Whether the password is currently shown as plain text. It starts false, matching a masked
     * field.
     */
    private boolean showPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_v2);
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // An intent extra wins, which is how LoginRegisterActivity forces its mode. Without one,
        // the last login type saved in preferences is used.
        loginType = getIntent().getIntExtra("currentLoginType",
                TMSharedP.getInt(this, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_LOGIN_TYPE));
        isUseHistory = getIntent().getBooleanExtra("isUseHistory", true);
        initViewModelObserve();
        initView();
        // This first layout uses whatever flags the base holds now. The config callback lays out
        // again once the remote values arrive.
        refreshLoginType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from another page refreshes the flags
        // and, through the observer, the layout.
        getConfig();
    }

    private void initViewModelObserve() {
        viewModel.getConfigCallback.observe(this, success -> {
            // 获取配置失败，默认不开
            if (!success) {
                // When the config can't be fetched, the custom keyboard and the code-plus-password
                // mode are both switched off.
                needAppKeyboardRecord = false;
                appSms = false;
            }
            if (appVerify) {
                // A captcha is only requested once the config says one is needed.
                getVerify();
            }
            refreshLoginType();
        });
        viewModel.randomVerifyUrl.observe(this, url -> Glide.with(this).load(url).into(binding.imageVerify));
        viewModel.validateCodeMessage.observe(this, success -> {
            if (success) {
                // The countdown starts only after the server confirms the code was sent, so a
                // failed send leaves the button usable.
                startCountDown();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Each third-party button hides when its app id is empty. The whole row hides only when
        // all three ids are empty.
        binding.icThirdLogin.ivWxThirdLogin.setVisibility(TextUtils.isEmpty(LoginConstant.WX_APP_ID) ? View.GONE : View.VISIBLE);
        binding.icThirdLogin.ivQqThirdLogin.setVisibility(TextUtils.isEmpty(LoginConstant.QQ_APP_ID) ? View.GONE : View.VISIBLE);
        binding.icThirdLogin.ivWbThirdLogin.setVisibility(TextUtils.isEmpty(LoginConstant.WB_APP_ID) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(LoginConstant.WX_APP_ID) && TextUtils.isEmpty(LoginConstant.QQ_APP_ID) && TextUtils.isEmpty(LoginConstant.WB_APP_ID)) {
            binding.icThirdLogin.llThirdLogin.setVisibility(View.GONE);
        }
        binding.icThirdLogin.ivWxThirdLogin.setOnClickListener(v -> thirdLoginNew(2));
        binding.icThirdLogin.ivQqThirdLogin.setOnClickListener(v -> thirdLoginNew(1));
        binding.icThirdLogin.ivWbThirdLogin.setOnClickListener(v -> thirdLoginNew(3));

        binding.tvBack.setOnClickListener(v -> onBackPressed());
        // With appSms on, this button opens the registration page. Otherwise it toggles between
        // password login and code login.
        binding.tvTopRightOperation.setOnClickListener(v -> {
            if (appSms) {
                startActivity(new Intent(this, LoginRegisterActivity.class));
            } else {
                changeLoginType(loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD
                        ? TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE : TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
            }
        });
        // The dialog reports the chosen type back through changeLoginType, which relays out the
        // fields.
        binding.tvMore.setOnClickListener(v -> showLoginMoreDialogV2(loginType, false, this::changeLoginType));
        binding.tvUserAgreement.setOnClickListener(v -> goToUserAgreement("b"));
        binding.tvPrivacyAgreement.setOnClickListener(v -> goToUserAgreement("1"));
        binding.tvForgetPassword.setOnClickListener(v -> startActivity(new Intent(this, ForgetPasswordNewActivity.class)));
        binding.imageVerify.setOnClickListener(v -> getVerify());
        binding.btnValidateCode.setOnClickListener(v -> sendValidateCode());
        binding.btnLogin.setOnClickListener(v -> {
            hideKeyboard(binding.btnLogin);
            login();
        });
        binding.ivShowPwd.setOnClickListener(v -> {
            // Icon and transformation are picked from the old value before it flips. A masked
            // field therefore gets the "show" icon and plain text, and showPwd becomes true.
            binding.ivShowPwd.setImageResource(showPwd ? R.drawable.tm_user_password_hide : R.drawable.tm_user_password_show);
            binding.etPassword.setTransformationMethod(showPwd ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
            // Puts the cursor back at the end of the text after the transformation is swapped.
            binding.etPassword.setSelection(binding.etPassword.getText().length());
            showPwd = !showPwd;
        });
        binding.etPassword.setOnClickListener(v -> {
            // The custom keyboard dialog opens only when the config asked for it. A failed config
            // fetch turns it off.
            if (needAppKeyboardRecord) {
                new KeyBoardDialogUtils(this, binding.etPassword).show(binding.etPassword);
            }
        });
        binding.tvLoginTips.setText(getLoginTips());

        // 常用账号: 上次登录成功的手机号与头像
        String userName = TMSharedP.getString(this, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_MOBILE);
        String avatar = TMSharedP.getString(this, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_AVATAR);
        // The saved mobile pre-fills the input even when the saved-account view is off.
        if (!TextUtils.isEmpty(userName)) {
            binding.etMobile.setText(userName);
        }
        // Saved-account mode hides the mobile input and the agreement row. It pre-checks the
        // agreement, so login's agreement gate passes without the user seeing it.
        if (isUseHistory && !TextUtils.isEmpty(userName)) {
            binding.tvLoginTips.setVisibility(View.GONE);
            binding.llAvatar.setVisibility(View.VISIBLE);
            binding.rbAgreeAgreement.setChecked(true);
            binding.llAgreement.setVisibility(View.GONE);
            binding.llMobile.setVisibility(View.GONE);
            binding.tvTopRightOperation.setVisibility(View.GONE);
            binding.vLine.setVisibility(View.VISIBLE);
            binding.tvMore.setVisibility(View.VISIBLE);
            // Keeps the first three characters and everything from index 7, so "12345678901" shows
            // as "123****8901", followed by two tabs and a greeting.
            binding.tvLoginMobile.setText(userName.substring(0, 3) + "****" + userName.substring(7) + "\t\t" + getGreetings());
            if (!TextUtils.isEmpty(avatar)) {
                RequestOptions options = new RequestOptions().error(R.drawable.ic_user_center_default_avatar_style_1)
                        .placeholder(R.drawable.ic_user_center_default_avatar_style_1);
                // A path with neither "http" nor ".com" is taken as relative, so "/upload/a.png"
                // loads from TMServerConfig.BASE_URL + "/upload/a.png".
                boolean absolute = avatar.contains("http") || avatar.contains(".com");
                Glide.with(this).load(absolute ? avatar : TMServerConfig.BASE_URL + avatar).apply(options).into(binding.ivAvatar);
            }
        }
    }

    private void changeLoginType(int type) {
        loginType = type;
        refreshLoginType();
    }

    /**
     * 密码登录显示密码栏; 验证码登录显示验证码栏, appSms 开启时 (及注册) 两栏都要填
     */
    private void refreshLoginType() {
        boolean byPassword = loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD;
        boolean register = loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE;
        binding.llPassword.setVisibility(byPassword || appSms || register ? View.VISIBLE : View.GONE);
        // Every type except password, including the combined type, shows the code field.
        binding.llValidateCode.setVisibility(byPassword ? View.GONE : View.VISIBLE);
        binding.llVerify.setVisibility(appVerify ? View.VISIBLE : View.GONE);
        binding.tvForgetPassword.setVisibility(register ? View.GONE : View.VISIBLE);
        // With appSms on, the label offers registration; otherwise it names the mode the button
        // would switch to.
        binding.tvTopRightOperation.setText(appSms ? "注册" : byPassword ? "验证码登录" : "密码登录");
        // This comes after the generic settings so the combined type overrides the button text and
        // hides the top-right button.
        if (register) {
            binding.tvTopRightOperation.setVisibility(View.GONE);
            binding.btnLogin.setText("注册");
        }
    }

    private void sendValidateCode() {
        String mobile = binding.etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);
        // Without a captcha, the request goes through getValidateCode. With one, the typed captcha
        // and the base's round_verify are added and sent through sendMsgV2 instead.
        if (!appVerify) {
            getValidateCode(jsonObject);
            return;
        }
        String verify = binding.etVerify.getText().toString();
        if (TextUtils.isEmpty(verify)) {
            showToast(getString(R.string.common_verify_is_null));
            return;
        }
        jsonObject.addProperty("round_verify", round_verify);
        jsonObject.addProperty("verify", verify);
        sendMsgV2(jsonObject);
    }

    private void startCountDown() {
        // Disabled here, and re-enabled only by the countdown reaching zero.
        binding.btnValidateCode.setEnabled(false);
        // CountDownAction turns tick n into 60 - n. Tick 1 shows "59秒", and tick 60 restores "发送"
        // and re-enables the button.
        TMCountDown.interval(1, new CountDownAction() {
            @Override
            protected void accept(long current) {
                binding.btnValidateCode.setText(current > 0 ? current + "秒" : "发送");
                binding.btnValidateCode.setEnabled(current <= 0);
            }
        });
    }

    private void login() {
        // Password, code and combined logins all stop here until the agreement is checked.
        if (!binding.rbAgreeAgreement.isChecked()) {
            showAgreeAgreementDialog();
            return;
        }
        String mobile = binding.etMobile.getText().toString().trim();
        String password = binding.etPassword.getText().toString();
        String code = binding.etValidateCode.getText().toString();
        JsonObject jsonObject = new JsonObject();
        // Password login accepts any non-empty account without a mobile-format check. It needs the
        // captcha only when appVerify is on, and sends code as an empty string.
        if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
            if (TextUtils.isEmpty(mobile)) {
                showToast("请输入账户/手机号");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast(getString(R.string.common_password_is_null));
                return;
            }
            String verify = binding.etVerify.getText().toString();
            if (appVerify && TextUtils.isEmpty(verify)) {
                showToast(getString(R.string.common_verify_is_null));
                return;
            }
            if (appVerify) {
                jsonObject.addProperty("round_verify", round_verify);
                jsonObject.addProperty("verify", verify);
            }
            jsonObject.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
            code = "";
        } else {
            if (TextUtils.isEmpty(mobile)) {
                showToast(getString(R.string.common_mobile_is_null));
                return;
            }
            if (!TMAccountValidatorUtil.isMobile(mobile)) {
                showToast(getString(R.string.common_mobile_not_incorrect));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showToast(getString(R.string.common_validate_code_is_null));
                return;
            }
            // Whether a password is needed is read from the field's visibility, which
            // refreshLoginType set from the type and appSms. With appSms on, a code login is
            // therefore sent as the combined type.
            boolean withPassword = binding.llPassword.getVisibility() == View.VISIBLE;
            if (withPassword && TextUtils.isEmpty(password)) {
                showToast(getString(R.string.common_password_is_null));
                return;
            }
            jsonObject.addProperty("state", withPassword ? TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE
                    : TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
            // When no password is needed, an empty string is sent even if the hidden field still
            // holds text.
            password = withPassword ? password : "";
        }
        // All four credential fields are always present in the body, and the unused ones are empty
        // strings.
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("channel_sources", TMUCConstant.CHANNEL_SOURCE);
        doLogin(jsonObject);
    }

    @Override
    public void thirdLoginNew(int type) {
        // Third-party login goes through the same agreement gate as the login button.
        if (!binding.rbAgreeAgreement.isChecked()) {
            showAgreeAgreementDialog();
            return;
        }
        super.thirdLoginNew(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void showMemberInfo(ModifyMemberSuccessEvent event) {
        // 绑定手机页打开期间(tmUser 已暂存), 由 onActivityResult 收尾
        if (tmUser == null) {
            super.showMemberInfo(event);
        }
    }

    @Override
    protected void onDestroy() {
        // 记住登录成功的账号, 下次以常用账号登录
        TMUser user = TMSharedPUtil.getTMUser(this);
        if (!TextUtils.isEmpty(user.getMobile())) {
            TMSharedP.getEditor(this, TMUCConstant.SpKey.SP_NAME)
                    .putString(TMUCConstant.SpKey.SP_KEY_MOBILE, user.getMobile())
                    .putString(TMUCConstant.SpKey.SP_KEY_AVATAR, user.getHead_pic()).apply();
        }
        super.onDestroy();
    }
}
