/*
 * Base Fragment with helpers for toasts, a login check that can open the login page, and one
 * reusable loading dialog; it also registers the host Activity with TMToast on resume.
 */
package com.pelnelix.ventures.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.usercenter.utils.UCUtil;
import com.pelnelix.ventures.widget.toast.TMToast;

/**
 * 基础Fragment: 提示, 加载框, 登录检查
 */
public class TMFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds each subclass's own simple class name, not this base class's.
     */
    protected final String TAG = getClass().getSimpleName();

    private Dialog loadingDialog;

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            TMToast.setCurrentActivity(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 主题(日间/夜间)切换后由子类刷新界面
     */
    protected void onThemeChanged() {
    }

    protected void showToast(String msg) {
        Context context = getContext();
        // A detached fragment or a null message shows nothing.
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param goLogin 未登录时是否打开登录页
     * @return 是否已登录
     */
    protected boolean checkLogin(boolean goLogin) {
        Context context = getContext();
        // A detached fragment counts as not logged in and never opens the login page.
        if (context == null) return false;
        if (UCUtil.isLogin(context)) return true;
        if (goLogin) UCUtil.goToLogin(context);
        return false;
    }

    protected void showLoadingDialog() {
        Context context = getContext();
        if (context == null) return;
        // Created on first use and reused, so repeated calls show one dialog instead of stacking
        // new ones.
        if (loadingDialog == null) {
            loadingDialog = UCUtil.loadingDialog(context);
        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses first, so a dialog still showing is not left attached to a closing window.
        hideLoadingDialog();
        super.onDestroy();
    }
}
