package com.pelnelix.ventures.usercenter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding for R.layout.dialog_login_more, the login screens' "more" bottom sheet:
 * switch login type, change user, cancel. It is bound through DataBindingUtil, which finds the
 * concrete class through the binder mapper by the root tag "layout/dialog_login_more_0".
 */
public abstract class DialogLoginMoreBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvChangeUser;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final View vLineLogin;

  protected DialogLoginMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCancel,
      TextView tvChangeUser,
      TextView tvLogin,
      View vLineLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvChangeUser = tvChangeUser;
    this.tvLogin = tvLogin;
    this.vLineLogin = vLineLogin;
  }
}
