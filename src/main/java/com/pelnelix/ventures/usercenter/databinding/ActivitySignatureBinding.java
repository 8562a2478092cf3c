/*
 * Exposes typed references to the views of activity_signature, together with the nested header
 * binding, and the static inflate and bind factories that build them. Factories without a
 * component argument use DataBindingUtil.getDefaultComponent() and delegate to the overloads that
 * name R.layout.activity_signature.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.R;

/**
 * Abstract, so instances come from a subclass constructor that finds the views, reached through
 * inflate or bind.
 */
public abstract class ActivitySignatureBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout basicsLl;

  @NonNull
  public final EditText etSignature;

  /**
   * The nested binding for the included header layout. The constructor registers it with
   * setContainedBinding, so lifecycle and rebind calls reach it.
   */
  @NonNull
  public final LayoutBaseHeaderBinding icHeader;

  @NonNull
  public final TextView tvSignatureLength;

  /**
   * The arguments are stored in order; the subclass supplies them already cast from its slot
   * array.
   */
  protected ActivitySignatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout basicsLl, EditText etSignature, LayoutBaseHeaderBinding icHeader,
      TextView tvSignatureLength) {
    super(_bindingComponent, _root, _localFieldCount);
    this.basicsLl = basicsLl;
    this.etSignature = etSignature;
    this.icHeader = icHeader;
    // Registered right after the assignment, because the call receives the field.
    setContainedBinding(this.icHeader);
    this.tvSignatureLength = tvSignatureLength;
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_signature; when attachToRoot is true and root is non-null, the result is
    // added to root.
    return ViewDataBinding.<ActivitySignatureBinding>inflateInternal(inflater, R.layout.activity_signature, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, so the caller must add the returned root to a hierarchy.
    return ViewDataBinding.<ActivitySignatureBinding>inflateInternal(inflater, R.layout.activity_signature, null, false, component);
  }

  public static ActivitySignatureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignatureBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view was inflated from activity_signature.
    return (ActivitySignatureBinding)bind(component, view, R.layout.activity_signature);
  }
}
