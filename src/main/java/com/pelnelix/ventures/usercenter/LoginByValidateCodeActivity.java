/*
 * SMS-code sign-in screen whose onCreate immediately forwards the incoming extras to
 * LoginV2Activity and finishes. The rest of the code supports two layouts. The plain layout sends
 * mobile plus SMS code, and the "double" layout sends mobile, SMS code and password. The inherited
 * appSms flag, delivered through the view-model's configuration callback, picks which layout is
 * visible, and the login button dispatches on that visibility. A successful code request disables
 * the send button and runs a per-second countdown until it can be pressed again.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.kh.keyboard.KeyBoardDialogUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.usercenter.base.BaseLoginActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.databinding.ActivityLoginByValidateNewBinding;
import com.pelnelix.ventures.usercenter.view.ForgetPasswordNewActivity;

import org.greenrobot.eventbus.EventBus;

public class LoginByValidateCodeActivity extends BaseLoginActivity implements View.OnClickListener
{
    ActivityLoginByValidateNewBinding binding;

    /**
     * True while the resend countdown is running; set on every tick and cleared on the tick that
     * reaches zero.
     */
    boolean inCountDown;

    /**
     * False at start, so the first tap on the eye icon reveals the double-login password.
     */
    private boolean showPwd;
    // 是否以常用账号登录
    private boolean isUseHistory = true;

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The view is inflated and EventBus registered before the redirect, so the instance is
        // fully set up even though it finishes at once.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_by_validate_new);
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // 转到新版登录页，并带上原有参数
        Intent loginV2Intent = new Intent(this, LoginV2Activity.class);
        Intent origin = getIntent();
        // All extras of the launching intent are copied to LoginV2Activity; finish() removes this
        // screen from the back stack.
        loginV2Intent.putExtras(origin);
        startActivity(loginV2Intent);
        finish();
    }

    @Override
    protected void initTheme()
    {
        super.initTheme();
        binding.tvBack.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        binding.tvLoginByPassword.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        binding.btnLogin.setBackground(createCommonButton(themeColor));

        GradientDrawable enabledDrawable = new GradientDrawable();
        // The 13 dp radius is converted to pixels with the screen density; at density 3.0 it is 39
        // px. The stroke width is 1 raw pixel.
        enabledDrawable.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        enabledDrawable.setStroke(1, themeColor);
        enabledDrawable.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        disabledDrawable.setStroke(1, getResources().getColor(R.color.common_light_gray_text_color3));
        disabledDrawable.setShape(GradientDrawable.RECTANGLE);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so the enabled entry must
        // precede the empty catch-all; in the reverse order the grey disabled look would always
        // win.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                enabledDrawable);
        stateListDrawable.addState(new int[]{},
                disabledDrawable);

        binding.btnValidateCode.setBackground(stateListDrawable);

        // The text colours follow the same rule as the background: theme colour when enabled,
        // light grey otherwise, so the disabled countdown button looks inactive.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled}, // 按钮可用时
                        new int[]{} // 默认状态
                },
                new int[]{
                        themeColor, // 按钮可用时的文本颜色
                        getResources().getColor(R.color.common_light_gray_text_color3) // 默认状态的文本颜色
                }
        );
        binding.btnValidateCode.setTextColor(colorStateList);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on view id for every view that registered this activity as its click
        // listener; the login path checks the agreement before choosing a form.
        int id = v.getId();
        if (id == R.id.back_rl)
        {
            finish();
        } else if (id == R.id.btn_login)
        {
            hideKeyboard(binding.btnLogin);

            if (!binding.rbAgreeAgreement.isChecked())
            {
                showAgreeAgreementDialog();
                return;
            }

            // The visible layout decides the request: the plain layout sends mobile plus code,
            // otherwise the double layout's fields are used. refreshLoginBySms keeps exactly one
            // of the two visible.
            if (binding.llLoginOld.getVisibility() == View.VISIBLE)
            {
                loginByValidateCode();
            } else
            {
                loginByValidateCodeDouble();
            }
        } else if (id == R.id.tv_login_by_password)
        {
            // Without double login the link switches to password login, passing isUseHistory and
            // closing this screen. With double login the same link reads "注册" and opens
            // registration, leaving this screen in place.
            if (!appSms)
            {
                Intent intent = new Intent(this, LoginByPassWordActivity.class);
                intent.putExtra("isUseHistory", isUseHistory);
                startActivity(intent);
                finish();
            } else
            {
                // 双重登录时，跳转为注册
                Intent registerIntent = new Intent(this, LoginRegisterActivity.class);
                startActivity(registerIntent);
            }
        } else if (id == R.id.tv_double_forget_password)
        {
            Intent forgetPasswordIntent = new Intent(this, ForgetPasswordNewActivity.class);
            startActivity(forgetPasswordIntent);
        } else if (id == R.id.iv_show_pwd)
        {
            if (showPwd)
            {
                binding.ivShowPwd.setImageResource(R.drawable.tm_user_password_hide);    //隐藏密码
                binding.etDoublePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else
            {
                binding.ivShowPwd.setImageResource(R.drawable.tm_user_password_show);    //显示密码
                binding.etDoublePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Changing the transformation can move the cursor, so it is placed after the last
            // character, or at 0 when empty.
            binding.etDoublePassword.setSelection(TextUtils.isEmpty(binding.etDoublePassword.getText()) ? 0 : binding.etDoublePassword.getText().length());
            showPwd = !showPwd;
        } else if (id == R.id.tv_more)
        {
            // 组合登陆-点击更多按钮弹框
            showLoginMoreDialog(TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
        }
    }

    /**
     * Callbacks are added with observeForever and are not tied to the lifecycle. The configuration
     * callback forces both flags off on failure, then refreshes the layout and the keyboard mode
     * in that order.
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
                binding.etDoublePassword.setOnClickListener(view ->
                        new KeyBoardDialogUtils(LoginByValidateCodeActivity.this, binding.etDoublePassword).show(binding.etDoublePassword));
            }
            // 根据开关状态，刷新界面显示内容
            refreshLoginBySms();
            // 检查键盘录入是否需要开启
            checkNeedAppKeyboardRecord();
        });
        // 获取验证码返回随机验证码地址
        viewModel.randomVerifyUrl.observeForever(url ->
        {
            Glide.with(this).load(url).into(binding.imageVerify);
        });
        // 获取验证码返回提示信息
        viewModel.validateCodeMessage.observeForever(success ->
        {
            // 获取验证码失败
            if (!success)
            {
                return;
            }
            // 获取验证码成功，则执行获取验证码后逻辑
            try
            {
                // 禁用按钮
                RxView.enabled(binding.btnValidateCode).accept(false);
                // The countdown starts only after a successful code request. The button is
                // disabled first, so it cannot be pressed again until the tick reporting 0 seconds
                // restores "发送" and enables it.
                TMCountDown.interval(1, new CountDownAction()
                {
                    /**
                     * 当前触发次数
                     * @param current 剩余秒数
                     */
                    @Override
                    protected void accept(long current) throws Exception
                    {
                        binding.btnValidateCode.setText(current + "秒");
                        inCountDown = true;
                        if (current == 0)
                        {
                            inCountDown = false;
                            binding.btnValidateCode.setText("发送");
                            // 启用按钮
                            RxView.enabled(binding.btnValidateCode).accept(true);
                        }
                    }
                });


            } catch (Exception e)
            {

            }
        });
    }

    /**
     * 根据双重登录开关状态，刷新界面显示
     */
    private void refreshLoginBySms()
    {
        // 开启双重登录
        if (appSms)
        {
            // Double login swaps in the combined form and relabels the password link as
            // registration; the forget-password link and divider appear only in this mode.
            binding.llLoginOld.setVisibility(View.GONE);
            binding.llLoginDouble.setVisibility(View.VISIBLE);
            binding.tvLoginByPassword.setText("注册");
            binding.tvDoubleForgetPassword.setVisibility(View.VISIBLE);
            binding.vLine.setVisibility(View.VISIBLE);
        }
        // 关闭双重登录
        else
        {
            // Only the two form containers are toggled here; the link text and extra views set in
            // the other branch are left as they are.
            binding.llLoginOld.setVisibility(View.VISIBLE);
            binding.llLoginDouble.setVisibility(View.GONE);
        }
    }

    // 检查键盘录入是否需要开启
    private void checkNeedAppKeyboardRecord()
    {

        // With the app keyboard off, the field is non-clickable but focusable in touch mode, so
        // the system keyboard is used.
        if (!needAppKeyboardRecord)
        {
            binding.etDoublePassword.setClickable(false);
            binding.etDoublePassword.setFocusableInTouchMode(true);
        }

    }

    // 获取验证码
    private void getValidateCode()
    {
        // The mobile number must be non-empty and pass TMAccountValidatorUtil.isMobile before any
        // code request is made.
        String mobile = binding.etMobile.getText().toString();
        if (TextUtils.isEmpty(mobile))
        {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile))
        {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }
        // With captcha checking enabled, the trimmed number goes to sendMessage. Otherwise the
        // JSON is built below with the login code type and sent through the inherited
        // getValidateCode(JsonObject).
        if (appVerify)
        {
            // 开启验证码验证
            sendMessage(binding.etMobile.getText().toString().trim());
        } else
        {
            // 未开启验证码验证，直接调用获取验证码接口
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobile", mobile);
            jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);

            if (!appVerify)
            {
                getValidateCode(jsonObject);
            } else
            {
                jsonObject.addProperty("round_verify", round_verify);
                jsonObject.addProperty("verify", binding.etVerify.getText().toString());
                sendMsgV2(jsonObject);
            }
        }
    }

    //验证码登录
    private void loginByValidateCode()
    {
        // The same agreement check also runs in onClick; it is repeated here so a direct call
        // still cannot bypass it.
        if (!binding.rbAgreeAgreement.isChecked())
        {
            showAgreeAgreementDialog();
            return;
        }
        String mobile = binding.etMobile.getText().toString();
        String code = binding.etValidateCode.getText().toString();
        if (TextUtils.isEmpty(mobile))
        {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile))
        {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }
        if (TextUtils.isEmpty(code))
        {
            showToast(getString(R.string.common_validate_code_is_null));
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        // The password is sent empty because this request is authenticated by the SMS code alone;
        // the other fields match the password screen's request shape.
        jsonObject.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("password", "");
        jsonObject.addProperty("channel_sources", TMUCConstant.CHANNEL_SOURCE);

        doLogin(jsonObject);
    }

    //验证码登录-双重登录
    private void loginByValidateCodeDouble()
    {
        if (!binding.rbAgreeAgreement.isChecked())
        {
            showAgreeAgreementDialog();
            return;
        }
        // The double-login fields are read, not the plain form's. All four checks (mobile present,
        // valid format, code present, password present) must pass before the request is built.
        String mobile = binding.etDoubleMobile.getText().toString();
        String code = binding.etDoubleValidateCode.getText().toString();
        String password = binding.etDoublePassword.getText().toString();
        if (TextUtils.isEmpty(mobile))
        {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile))
        {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }
        if (TextUtils.isEmpty(code))
        {
            showToast(getString(R.string.common_validate_code_is_null));
            return;
        }
        if (TextUtils.isEmpty(password))
        {
            showToast(getString(R.string.common_password_is_null));
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        // TYPE_LOGIN_BY_DOUBLE tells the server that both the code and the password are supplied
        // and must be checked.
        jsonObject.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE);
        jsonObject.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("channel_sources", TMUCConstant.CHANNEL_SOURCE);

        doLogin(jsonObject);
    }

    @Override
    public void thirdLoginNew(int type)
    {
        // Third-party login is refused until the agreement is ticked, as on the password screen.
        if (!binding.rbAgreeAgreement.isChecked())
        {
            showAgreeAgreementDialog();
            return;
        }
        super.thirdLoginNew(type);
    }
}
