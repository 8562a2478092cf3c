/*
 * Holds typed references to every view of the activity_login_v2 layout and offers static factories
 * that produce them. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_login_v2. The bind overloads instead attach to a view tree that was already
 * inflated from that layout. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The constructor receives views that a subclass has
 * already found, stores them in final fields, and registers the nested third-login binding so that
 * lifecycle and rebind work on this binding reaches it.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnelix.ventures.usercenter.R;

/**
 * Abstract, so the instance behind these fields comes from a subclass constructor that finds each
 * view and passes it in. Callers get one through inflate or bind, never through new.
 */
public abstract class ActivityLoginV2Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout baseHeaderRl;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View baseStatusLl;

  @NonNull
  public final LinearLayout basicsLl;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView btnValidateCode;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etValidateCode;

  @NonNull
  public final EditText etVerify;

  /**
   * A binding object for the included layout rather than a view. The constructor registers it as a
   * contained binding, so lifecycle and rebind calls made on this binding also reach it.
   */
  @NonNull
  public final LayoutThirdLoginBinding icThirdLogin;

  @NonNull
  public final ImageView imageVerify;

  @NonNull
  public final RoundedImageView ivAvatar;

  @NonNull
  public final ImageView ivShowPwd;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final LinearLayout llAvatar;

  @NonNull
  public final LinearLayout llMobile;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final LinearLayout llValidateCode;

  @NonNull
  public final LinearLayout llVerify;

  @NonNull
  public final CheckBox rbAgreeAgreement;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvLoginMobile;

  @NonNull
  public final TextView tvLoginTips;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvPrivacyAgreement;

  @NonNull
  public final TextView tvTopRightOperation;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final View vLine;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve. The view arguments
   * arrive in the same order as the fields and are stored unchanged.
   */
  protected ActivityLoginV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout baseHeaderRl, View baseStatusLl, LinearLayout basicsLl, Button btnLogin,
      TextView btnValidateCode, EditText etMobile, EditText etPassword, EditText etValidateCode,
      EditText etVerify, LayoutThirdLoginBinding icThirdLogin, ImageView imageVerify,
      RoundedImageView ivAvatar, ImageView ivShowPwd, LinearLayout llAgreement,
      LinearLayout llAvatar, LinearLayout llMobile, LinearLayout llPassword,
      LinearLayout llValidateCode, LinearLayout llVerify, CheckBox rbAgreeAgreement, TextView tvBack,
      TextView tvForgetPassword, TextView tvLoginMobile, TextView tvLoginTips, TextView tvMore,
      TextView tvPrivacyAgreement, TextView tvTopRightOperation, TextView tvUserAgreement,
      View vLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseHeaderRl = baseHeaderRl;
    this.baseStatusLl = baseStatusLl;
    this.basicsLl = basicsLl;
    this.btnLogin = btnLogin;
    this.btnValidateCode = btnValidateCode;
    this.etMobile = etMobile;
    this.etPassword = etPassword;
    this.etValidateCode = etValidateCode;
    this.etVerify = etVerify;
    this.icThirdLogin = icThirdLogin;
    // This must follow the assignment above, because setContainedBinding receives the field
    // itself. Without it the included binding would not be tied to this parent's lifecycle owner
    // or binding passes.
    setContainedBinding(this.icThirdLogin);
    this.imageVerify = imageVerify;
    this.ivAvatar = ivAvatar;
    this.ivShowPwd = ivShowPwd;
    this.llAgreement = llAgreement;
    this.llAvatar = llAvatar;
    this.llMobile = llMobile;
    this.llPassword = llPassword;
    this.llValidateCode = llValidateCode;
    this.llVerify = llVerify;
    this.rbAgreeAgreement = rbAgreeAgreement;
    this.tvBack = tvBack;
    this.tvForgetPassword = tvForgetPassword;
    this.tvLoginMobile = tvLoginMobile;
    this.tvLoginTips = tvLoginTips;
    this.tvMore = tvMore;
    this.tvPrivacyAgreement = tvPrivacyAgreement;
    this.tvTopRightOperation = tvTopRightOperation;
    this.tvUserAgreement = tvUserAgreement;
    this.vLine = vLine;
  }

  @NonNull
  public static ActivityLoginV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application-wide default component, which DataBindingUtil returns as null unless
    // one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root. When root is null no layout
    // parameters come from a parent.
    return ViewDataBinding.<ActivityLoginV2Binding>inflateInternal(inflater, R.layout.activity_login_v2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload below, which always inflates detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the returned root view detached and without layout parameters
    // from a parent, so the caller must add it to a hierarchy.
    return ViewDataBinding.<ActivityLoginV2Binding>inflateInternal(inflater, R.layout.activity_login_v2, null, false, component);
  }

  public static ActivityLoginV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginV2Binding bind(@NonNull View view, @Nullable Object component) {
    // The base-class bind looks up or creates the binding for view against
    // R.layout.activity_login_v2. The cast assumes the view was inflated from that layout.
    return (ActivityLoginV2Binding)bind(component, view, R.layout.activity_login_v2);
  }
}
