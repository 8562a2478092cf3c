/*
 * Holds typed references to the views of the activity_login_by_validate_new layout and a
 * LayoutThirdLoginBinding for the layout it includes. Besides the header, avatar, agreement and
 * footer views shared in name with the password screen, it carries two sets of inputs. The first
 * is etMobile, etVerify and etValidateCode; the second is the Double-prefixed mobile, code and
 * password fields. llLoginOld and llLoginDouble are kept as separate LinearLayout fields. inflate
 * creates the tree from the layout resource and bind wraps an existing one, with
 * DataBindingUtil.getDefaultComponent() used wherever no component is given.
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

public abstract class ActivityLoginByValidateNewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout baseHeaderRl;

  @NonNull
  public final View baseStatusLl;

  @NonNull
  public final LinearLayout basicsLl;

  /**
   * Typed as TextView rather than Button, so only TextView methods are reachable through this
   * field without a cast; btnValidateCode is typed the same way.
   */
  @NonNull
  public final TextView btnDoubleValidateCode;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView btnValidateCode;

  @NonNull
  public final EditText etDoubleMobile;

  @NonNull
  public final EditText etDoublePassword;

  /**
   * Paired with btnDoubleValidateCode in the Double-prefixed set, just as etValidateCode pairs
   * with btnValidateCode.
   */
  @NonNull
  public final EditText etDoubleValidateCode;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etValidateCode;

  @NonNull
  public final EditText etVerify;

  /**
   * A nested binding, not a view; it owns the views of the included third-login layout.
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
  public final LinearLayout llDoubleMobile;

  @NonNull
  public final LinearLayout llLoginDouble;

  @NonNull
  public final LinearLayout llLoginOld;

  @NonNull
  public final LinearLayout llMobile;

  @NonNull
  public final LinearLayout llVerify;

  @NonNull
  public final CheckBox rbAgreeAgreement;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvDoubleForgetPassword;

  @NonNull
  public final TextView tvLoginByPassword;

  @NonNull
  public final TextView tvLoginMobile;

  @NonNull
  public final TextView tvLoginTips;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvPrivacyAgreement;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final View vLine;

  /**
   * Copies each located view into its final field; _localFieldCount tells the base class how many
   * observable slots exist. setContainedBinding is called only once icThirdLogin holds its value,
   * registering it as a child so its rebinds run through this binding.
   */
  protected ActivityLoginByValidateNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout baseHeaderRl, View baseStatusLl, LinearLayout basicsLl,
      TextView btnDoubleValidateCode, Button btnLogin, TextView btnValidateCode,
      EditText etDoubleMobile, EditText etDoublePassword, EditText etDoubleValidateCode,
      EditText etMobile, EditText etValidateCode, EditText etVerify,
      LayoutThirdLoginBinding icThirdLogin, ImageView imageVerify, RoundedImageView ivAvatar,
      ImageView ivShowPwd, LinearLayout llAgreement, LinearLayout llAvatar,
      LinearLayout llDoubleMobile, LinearLayout llLoginDouble, LinearLayout llLoginOld,
      LinearLayout llMobile, LinearLayout llVerify, CheckBox rbAgreeAgreement, TextView tvBack,
      TextView tvDoubleForgetPassword, TextView tvLoginByPassword, TextView tvLoginMobile,
      TextView tvLoginTips, TextView tvMore, TextView tvPrivacyAgreement, TextView tvUserAgreement,
      View vLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseHeaderRl = baseHeaderRl;
    this.baseStatusLl = baseStatusLl;
    this.basicsLl = basicsLl;
    this.btnDoubleValidateCode = btnDoubleValidateCode;
    this.btnLogin = btnLogin;
    this.btnValidateCode = btnValidateCode;
    this.etDoubleMobile = etDoubleMobile;
    this.etDoublePassword = etDoublePassword;
    this.etDoubleValidateCode = etDoubleValidateCode;
    this.etMobile = etMobile;
    this.etValidateCode = etValidateCode;
    this.etVerify = etVerify;
    this.icThirdLogin = icThirdLogin;
    setContainedBinding(this.icThirdLogin);
    this.imageVerify = imageVerify;
    this.ivAvatar = ivAvatar;
    this.ivShowPwd = ivShowPwd;
    this.llAgreement = llAgreement;
    this.llAvatar = llAvatar;
    this.llDoubleMobile = llDoubleMobile;
    this.llLoginDouble = llLoginDouble;
    this.llLoginOld = llLoginOld;
    this.llMobile = llMobile;
    this.llVerify = llVerify;
    this.rbAgreeAgreement = rbAgreeAgreement;
    this.tvBack = tvBack;
    this.tvDoubleForgetPassword = tvDoubleForgetPassword;
    this.tvLoginByPassword = tvLoginByPassword;
    this.tvLoginMobile = tvLoginMobile;
    this.tvLoginTips = tvLoginTips;
    this.tvMore = tvMore;
    this.tvPrivacyAgreement = tvPrivacyAgreement;
    this.tvUserAgreement = tvUserAgreement;
    this.vLine = vLine;
  }

  @NonNull
  public static ActivityLoginByValidateNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginByValidateNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_login_by_validate_new using root as the parent; the tree is added to root
    // only if attachToRoot is true.
    return ViewDataBinding.<ActivityLoginByValidateNewBinding>inflateInternal(inflater, R.layout.activity_login_by_validate_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginByValidateNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so getRoot() is detached and must be added to a hierarchy by the
    // caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginByValidateNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, matching the one-argument behaviour.
    return ViewDataBinding.<ActivityLoginByValidateNewBinding>inflateInternal(inflater, R.layout.activity_login_by_validate_new, null, false, component);
  }

  public static ActivityLoginByValidateNewBinding bind(@NonNull View view) {
    // view should be the root of a tree built from activity_login_by_validate_new.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginByValidateNewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed on this layout's resource id, and the result is cast to this binding
    // type.
    return (ActivityLoginByValidateNewBinding)bind(component, view, R.layout.activity_login_by_validate_new);
  }
}
