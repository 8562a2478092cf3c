/*
 * Password sign-in screen whose onCreate immediately forwards the incoming intent's extras to
 * LoginV2Activity and then finishes. The remaining code builds the older password form. A shared
 * view-model's callbacks decide whether a custom keyboard dialog is used for the password, and
 * they load the captcha image. Stored mobile and avatar values switch the form into a compact
 * "recent account" layout. Login requests are assembled as JSON and handed to the inherited
 * doLogin, and an external result with request code 2048 commits the inherited user data to
 * storage.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.kh.keyboard.KeyBoardDialogUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.base.BaseLoginActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.databinding.ActivityLoginByPasswordNewBinding;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.view.ForgetPasswordNewActivity;
import com.pelnelix.ventures.usercenter.view.UserAgreementActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginByPassWordActivity extends BaseLoginActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener

{
    /**
     * Generated data-binding object assigned in onCreate; every view reference in this class goes
     * through it, so no method may run before setContentView has set it.
     */
    private ActivityLoginByPasswordNewBinding binding;

    // 是否以常用账号登录
    private boolean isUseHistory = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is inflated and the EventBus subscription made before the redirect, so
        // showMemberInfo can still be delivered while this instance is alive.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_by_password_new);
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // 转到新版登录页，并带上原有参数
        Intent loginV2Intent = new Intent(this, LoginV2Activity.class);
        Intent origin = getIntent();
        // All extras of the launching intent are copied, so LoginV2Activity receives the same
        // parameters; finish() then drops this screen so Back never returns to it.
        loginV2Intent.putExtras(origin);
        startActivity(loginV2Intent);
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The keyboard flag is cleared on every resume before getConfig runs again, so it stays
        // off unless something sets it before the getConfigCallback observer reads it.
        needAppKeyboardRecord = false;
        getConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录结果返回，成功则保存用户信息
        if (requestCode == 2048)
        {
            if (resultCode == RESULT_OK)
            {
                MemberInfo.getInstance().parsingMessage(memberInfoObj);
                TMSharedPUtil.saveTMUser(this, tmUser);
                TMSharedPUtil.saveTMToken(this, tmUser.getToken());
                LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.YES);
            }
            finish();
        }
    }

    /**
     * False at start, so the first tap on the eye icon reveals the password; each tap flips it
     * after swapping the transformation.
     */
    private boolean showPwd;

    /**
     * Observers are attached with observeForever, so they are not tied to this activity's
     * lifecycle and keep firing until removed. Nothing is registered when the view-model is null.
     */
    private void initViewModelObserve()
    {
        if (viewModel == null)
            return;
        // 获取配置结果
        viewModel.getConfigCallback.observeForever(success ->
        {
            // 获取配置失败，默认不开
            if (!success)
            {
                needAppKeyboardRecord = false;
                appSms = false;
            }
            if (needAppKeyboardRecord)
            {
                // The custom keyboard dialog replaces the system keyboard only when the
                // configuration left needAppKeyboardRecord true; a failed fetch forces it off just
                // above.
                binding.etPassword.setOnClickListener(view ->
                        new KeyBoardDialogUtils(LoginByPassWordActivity.this, binding.etPassword).show(binding.etPassword));
            }
            // 检查键盘录入是否需要开启
            checkNeedAppKeyboardRecord();
        });
        // 获取验证码返回随机验证码地址
        viewModel.randomVerifyUrl.observeForever(url ->
        {
            // Each new captcha URL emitted by the view-model is loaded straight into the captcha
            // image.
            Glide.with(this).load(url).into(binding.imageVerify);
        });
    }

    // 检查键盘录入是否需要开启
    private void checkNeedAppKeyboardRecord()
    {
        // With the app keyboard off, the field is made non-clickable but focusable in touch mode,
        // so a tap focuses it and the normal system keyboard appears.
        if (!needAppKeyboardRecord)
        {
            binding.etPassword.setClickable(false);
            binding.etPassword.setFocusableInTouchMode(true);
        }
    }


    @SuppressLint({"CheckResult", "SetTextI18n"})
    private void initView()
    {
        initViewModelObserve();
        // A third-party icon is shown only when its app id is non-empty, and the whole third-party
        // row is hidden below only when all three ids are empty.
        if (!TextUtils.isEmpty(LoginConstant.WX_APP_ID))
        {
            Log.i("shareConfig", "WX_APP_ID: " + LoginConstant.WX_APP_ID);
            binding.icThirdLogin.ivWxThirdLogin.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(LoginConstant.QQ_APP_ID))
        {
            Log.i("shareConfig", "QQ_APP_ID: " + LoginConstant.QQ_APP_ID);
            binding.icThirdLogin.ivQqThirdLogin.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(LoginConstant.WB_APP_ID))
        {
            Log.i("shareConfig", "WB_APP_ID: " + LoginConstant.WB_APP_ID);
            binding.icThirdLogin.ivWbThirdLogin.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(LoginConstant.WX_APP_ID) && TextUtils.isEmpty(LoginConstant.QQ_APP_ID) && TextUtils.isEmpty(LoginConstant.WB_APP_ID))
        {
            binding.icThirdLogin.llThirdLogin.setVisibility(View.GONE);
        }

        // throttleFirst lets through the first click in each one-second window and drops the rest,
        // so double taps cannot open two screens or start two logins.
        RxView.clicks(binding.tvBack).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> onBackPressed());
        RxView.clicks(binding.tvLoginByValidateCode).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> loginByValidateCode());
        RxView.clicks(binding.tvUserAgreement).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> goToUserAgreement("b"));
        RxView.clicks(binding.tvPrivacyAgreement).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> goToUserAgreement("1"));//"1" 隐私政策
        // Type codes passed to thirdLoginNew: 2 for the WX icon, 1 for QQ, 3 for WB.
        RxView.clicks(binding.icThirdLogin.ivWxThirdLogin).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> thirdLoginNew(2));
        RxView.clicks(binding.icThirdLogin.ivQqThirdLogin).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> thirdLoginNew(1));
        RxView.clicks(binding.icThirdLogin.ivWbThirdLogin).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> thirdLoginNew(3));

        // 显示密码
        binding.ivShowPwd.setOnClickListener(this);
        // 刷新验证码
        binding.imageVerify.setOnClickListener((view) ->
        {
            getVerify();
        });
        binding.btnLogin.setOnClickListener(this);
        binding.tvForgetPassword.setOnClickListener(this);
        //账号切换
        binding.tvMore.setOnClickListener(this);

        binding.tvLoginTips.setText(getLoginTips());

        // Both values come from the same preferences file; an empty mobile leaves the full form
        // visible with an empty account field.
        String userName = TMSharedP.getString(this, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_MOBILE);
        String avatar = TMSharedP.getString(this, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_AVATAR);
        if (!TextUtils.isEmpty(userName))
        {
            binding.etMobile.setText(userName);
            // isUseHistory starts true, so a stored mobile hides the account field, agreement row
            // and code-login link, pre-ticks the agreement, and shows the avatar with a masked
            // number.
            if (isUseHistory)
            {
                binding.tvLoginTips.setVisibility(View.GONE);
                binding.llAvatar.setVisibility(View.VISIBLE);
                binding.rbAgreeAgreement.setChecked(true);
                binding.llAgreement.setVisibility(View.GONE);
                binding.tvLoginByValidateCode.setVisibility(View.GONE);
                binding.llMobile.setVisibility(View.GONE);
                binding.etMobile.setVisibility(View.GONE);
                binding.vLine.setVisibility(View.VISIBLE);
                binding.tvMore.setVisibility(View.VISIBLE);
                // The number is masked to its first three and last characters: "13812345678"
                // becomes "138****5678" followed by two tabs and the greeting. The value must be
                // at least seven characters long, or substring(7) throws.
                binding.tvLoginMobile.setText(userName.substring(0, 3) + "****" + userName.substring(7) + "\t\t" + getGreetings());
                if (!TextUtils.isEmpty(avatar))
                {
                    RequestOptions options = new RequestOptions().error(R.drawable.ic_user_center_default_avatar_style_1)
                            .placeholder(R.drawable.ic_user_center_default_avatar_style_1);
                    // Values containing "http" or ".com" are loaded as they are; anything else,
                    // such as a relative path, is prefixed with TMServerConfig.BASE_URL. The
                    // default avatar shows while loading and on error.
                    if (avatar.contains("http") || avatar.contains("https") || avatar.contains(".com"))
                    {
                        Glide.with(this).load(avatar).apply(options).into(binding.ivAvatar);
                    }
                    else
                    {
                        Glide.with(this).load(TMServerConfig.BASE_URL + avatar).apply(options).into(binding.ivAvatar);
                    }
                }
            }
        }
        getConfig();
    }


    @Override
    public void onClick(View v)
    {
        // Dispatches on view id for every view that registered this activity as its click
        // listener; the keyboard is hidden before a login so it does not cover any dialog or
        // toast.
        int id = v.getId();
        if (id == R.id.btn_login)
        {
            hideKeyboard(binding.btnLogin);
            loginByPassword();
        } else if (id == R.id.tv_forget_password)
        {
            Intent forgetPasswordIntent = new Intent(this, ForgetPasswordNewActivity.class);
            startActivity(forgetPasswordIntent);
        } else if (id == R.id.tv_user_agreement)
        {
            Intent userAgreementIntent = new Intent();
            userAgreementIntent.putExtra("type", "b");
            userAgreementIntent.setClass(this, UserAgreementActivity.class);
            startActivity(userAgreementIntent);
        } else if (id == R.id.iv_show_pwd)
        {
            if (showPwd)
            {
                binding.ivShowPwd.setImageResource(R.drawable.tm_user_password_hide);    //隐藏密码
                binding.etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else
            {
                binding.ivShowPwd.setImageResource(R.drawable.tm_user_password_show);    //显示密码
                binding.etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Changing the transformation method can move the cursor, so it is put back after the
            // last character, or at 0 when the field is empty.
            binding.etPassword.setSelection(TextUtils.isEmpty(binding.etPassword.getText()) ? 0 : binding.etPassword.getText().length());
            showPwd = !showPwd;
        } else if (id == R.id.tv_more)
        {
            // The constant passed names the alternative login type the "more" dialog offers from
            // this password screen.
            showLoginMoreDialog(TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
        }
    }


    /**
     * Delivered on the main thread through the EventBus registration made in onCreate; a
     * successful member change closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void showMemberInfo(ModifyMemberSuccessEvent event)
    {
        finish();
    }

    /**
     * The isUseHistory flag is passed on so the code-login screen can keep the same recent-account
     * mode; finish() keeps only one login screen in the back stack.
     */
    private void loginByValidateCode()
    {
        Intent intent = new Intent(this, LoginByValidateCodeActivity.class);
        intent.putExtra("isUseHistory", isUseHistory);
        startActivity(intent);
        finish();
    }

    // 密码登录
    private void loginByPassword()
    {
        // The checks run in a fixed order (agreement, account, password, then the captcha only
        // when appVerify is on), and each failure stops with a toast before any request is built.
        if (!binding.rbAgreeAgreement.isChecked())
        {
            showAgreeAgreementDialog();
            return;
        }
        String mobile = binding.etMobile.getText().toString();
        String password = binding.etPassword.getText().toString();
        String verify = binding.etVerify.getText().toString();

        if (TextUtils.isEmpty(mobile))
        {
            showToast("请输入账户/手机号");
            return;
        }
        if (TextUtils.isEmpty(password))
        {
            showToast(getString(R.string.common_password_is_null));
            return;
        }
        if (appVerify)
        {
            if (TextUtils.isEmpty(verify))
            {
                showToast(getString(R.string.common_verify_is_null));
                return;
            }
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        // The same JSON shape is used by every login path. The "state" field tells the server this
        // is a password login, and "code" is sent empty because no SMS code is involved.
        jsonObject.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        jsonObject.addProperty("code", "");
        jsonObject.addProperty("password", password);
        // round_verify is the inherited captcha round identifier; it and the typed captcha are
        // attached only when captcha checking is enabled.
        if (appVerify)
        {
            jsonObject.addProperty("round_verify", round_verify);
            jsonObject.addProperty("verify", verify);
        }
        jsonObject.addProperty("channel_sources", TMUCConstant.CHANNEL_SOURCE);

        doLogin(jsonObject);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Checked shows the password as plain text, unchecked masks it; unlike the eye icon, this
        // path neither moves the cursor nor touches showPwd.
        if (isChecked)
        {
            binding.etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else
        {
            binding.etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    @Override
    protected void initTheme()
    {
        super.initTheme();
        // Text colours come from the stored title colour string, which Color.parseColor must be
        // able to read. Null checks guard layouts that lack these views.
        binding.btnLogin.setBackground(createCommonButton(themeColor));
        TextView tvBack = findViewById(R.id.tv_back);
        if (null != tvBack)
        {
            tvBack.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        }
        TextView tvLoginByValidateCode = findViewById(R.id.tv_login_by_validate_code);
        if (null != tvLoginByValidateCode)
        {
            tvLoginByValidateCode.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        }
    }

    /**
     * Third-party login is blocked until the agreement box is ticked; the agreement dialog is
     * shown instead of calling the inherited flow.
     */
    @Override
    public void thirdLoginNew(int type)
    {
        if (!binding.rbAgreeAgreement.isChecked())
        {
            showAgreeAgreementDialog();
            return;
        }
        super.thirdLoginNew(type);
    }
}
