/*
 * Base activity that the user center screens share. onCreate caches the context and the configured
 * theme color. onPostCreate then calls initTheme, which recolors the shared header views that the
 * subclass layout contains. The loading dialog is created on first use, reused afterwards and
 * dismissed in onDestroy. Button backgrounds are built in code from a single color, and the login
 * checks delegate to UCUtil.
 */
package com.pelnelix.ventures.usercenter.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.utils.UCUtil;

/**
 * 用户中心页面的基础类: 标题栏配色, 提示, 加载框, 奖励弹窗, 通用按钮背景, 登录检查.
 * {@link #initTheme()} 在子类 onCreate 完成(已设置布局)之后调用.
 */
public class UCBaseActivity extends TMActivity {

    /** 奖励弹窗类型: 带礼物图片 */
    public static final int DIALOG_GIFT_PICTURE = 1;

    /**
     * getClass() is the runtime class, so in a subclass the tag is the subclass's simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;
    /** 配置下发的主题色 */
    protected int themeColor;

    /**
     * Built on the first showLoadingDialog call and then reused; it stays null if a dialog was
     * never shown.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The config colors are loaded into the singleton before themeColor is read from it on the
        // next line.
        TMColorUtil.getInstance().initTMConfigColors(this);
        themeColor = TMColorUtil.getInstance().getThemeColor();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the whole onCreate chain, including a subclass's setContentView,
        // so initTheme can find the header views.
        initTheme();
    }

    /**
     * 按配置给公共标题栏(layout_base_header)上色: 背景用配置的标题栏图片, 没有时用主题色(夜间用夜间色);
     * 标题, 返回文字和返回图标用标题文字色. 子类重写时先调用本方法.
     */
    protected void initTheme() {
        int titleTextColor = TMColorUtil.getInstance().getTitleBarTextColor();
        View header = findViewById(R.id.base_header_rl);
        // Every lookup below is null-checked or instanceof-checked (instanceof is also false for
        // null), so a layout without the shared header is left untouched.
        if (header != null) {
            Bitmap bitmap = TMSharedPUtil.getTMTitleBarColor(this);
            // Priority is night mode first, then the configured title bar bitmap, then themeColor;
            // in night mode a configured bitmap is ignored.
            if (TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.NIGHT) {
                header.setBackgroundColor(getResources().getColor(R.color.base_header_bg_color_night));
            } else if (bitmap != null) {
                header.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                header.setBackgroundColor(themeColor);
            }
        }
        View title = findViewById(R.id.title_tv);
        if (title instanceof TextView) ((TextView) title).setTextColor(titleTextColor);
        View backText = findViewById(R.id.back_tv);
        if (backText instanceof TextView) ((TextView) backText).setTextColor(titleTextColor);
        View backIcon = findViewById(R.id.common_back_iv);
        // SRC_IN keeps the icon's shape and alpha but replaces its colors with the title text
        // color.
        if (backIcon instanceof ImageView) ((ImageView) backIcon).setColorFilter(titleTextColor, PorterDuff.Mode.SRC_IN);
    }

    protected void showToast(String msg) {
        // A null message is dropped silently instead of reaching Toast.
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showLoadingDialog() {
        // Does nothing once the activity is finishing, so no dialog is opened for a closing
        // window.
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = UCUtil.loadingDialog(this);
        }
        // The isShowing check makes repeated calls leave exactly one visible dialog.
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 主题色的通用按钮背景
     */
    protected Drawable createCommonButton() {
        return createCommonButton(themeColor);
    }

    /**
     * 圆角按钮背景: 可用时为 color, 不可用时为 color 的40%透明度
     */
    protected Drawable createCommonButton(int color) {
        // 22dp converted to pixels; at density 3.0 the radius is 66px.
        float radius = 22 * getResources().getDisplayMetrics().density;
        GradientDrawable enabled = new GradientDrawable();
        enabled.setCornerRadius(radius);
        enabled.setColor(color);
        GradientDrawable disabled = new GradientDrawable();
        disabled.setCornerRadius(radius);
        // Keeps the RGB bits and forces the alpha to 0x66 (102 of 255, about 40%); for example
        // 0xFF3388FF becomes 0x663388FF.
        disabled.setColor((color & 0x00FFFFFF) | 0x66000000);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the empty state set must be added
        // last as the fallback that applies when the view is disabled.
        drawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
        drawable.addState(new int[]{}, disabled);
        return drawable;
    }

    /**
     * 夜间模式的通用按钮背景
     */
    protected Drawable createNightCommonButton() {
        // Same rounded shape and disabled alpha as the themed button, but filled with the night
        // header color.
        return createCommonButton(getResources().getColor(R.color.base_header_bg_color_night));
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Skipped when the service or the view is missing; the window token comes from the given
        // view.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @param goLogin 未登录时是否打开登录页
     * @return 是否已登录
     */
    protected boolean checkLogin(boolean goLogin) {
        // A logged-in user returns true at once, and goLogin is not consulted.
        if (UCUtil.isLogin(this)) return true;
        if (goLogin) UCUtil.goToLogin(this);
        return false;
    }

    /**
     * 已登录返回true; 未登录时打开登录页并返回false
     */
    protected boolean isLogin() {
        // Equivalent to checkLogin(true): a logged-out user is always sent to the login page.
        return checkLogin(true);
    }

    /**
     * 奖励弹窗, 如 "新用户奖励 +10 积分"
     *
     * @param type      弹窗样式, {@link #DIALOG_GIFT_PICTURE} 带礼物图片
     * @param point     奖励积分
     * @param listener  弹窗关闭时回调, 可为null
     */
    protected void showRewardDialog(int type, int point, String title, DialogInterface.OnDismissListener listener) {
        // A new dialog is built on every call, so two calls show two stacked dialogs.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_reward);
        if (dialog.getWindow() != null) {
            // The transparent window background lets only the layout's own background show around
            // the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Only DIALOG_GIFT_PICTURE shows the picture; any other type value hides it.
        dialog.findViewById(R.id.iv_reward_picture).setVisibility(type == DIALOG_GIFT_PICTURE ? View.VISIBLE : View.GONE);
        ((TextView) dialog.findViewById(R.id.tv_reward_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_reward_point)).setText(getString(R.string.core_reward_point, point));
        // The confirm button only dismisses, which then runs the dismiss listener set below.
        dialog.findViewById(R.id.tv_reward_confirm).setOnClickListener(v -> dialog.dismiss());
        // The listener runs on every dismissal, including back press, not only on confirm; null
        // means no callback.
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the activity is torn down, so it does not stay
        // attached to a destroyed window.
        hideLoadingDialog();
        super.onDestroy();
    }
}
