package com.pelnelix.ventures.usercenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding for R.layout.layout_third_login, included by the login layouts as
 * icThirdLogin: the third-party login row and its icons. It is bound through the binder mapper
 * by the root tag "layout/layout_third_login_0" when the parent binding maps its includes.
 */
public abstract class LayoutThirdLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivQqThirdLogin;

  @NonNull
  public final ImageView ivWbThirdLogin;

  @NonNull
  public final ImageView ivWxThirdLogin;

  @NonNull
  public final LinearLayout llThirdLogin;

  protected LayoutThirdLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivQqThirdLogin,
      ImageView ivWbThirdLogin,
      ImageView ivWxThirdLogin,
      LinearLayout llThirdLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivQqThirdLogin = ivQqThirdLogin;
    this.ivWbThirdLogin = ivWbThirdLogin;
    this.ivWxThirdLogin = ivWxThirdLogin;
    this.llThirdLogin = llThirdLogin;
  }
}
