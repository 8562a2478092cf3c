/*
 * Holds typed references to the seventeen views of the shared layout_base_header layout and
 * provides the static factories that inflate it or attach to it. The signature screen includes
 * this layout and keeps an instance as a contained binding. This class has no nested binding of
 * its own, so its constructor only stores the views it is given. The overloads without a component
 * use DataBindingUtil.getDefaultComponent() and end in ViewDataBinding.inflateInternal or the
 * base-class bind with R.layout.layout_base_header.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.R;

/**
 * Abstract, so a subclass constructor locates the views and callers obtain instances through
 * inflate or bind.
 */
public abstract class LayoutBaseHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addRightIv;

  @NonNull
  public final RelativeLayout addRightRl;

  @NonNull
  public final RelativeLayout backRl;

  @NonNull
  public final TextView backTv;

  /**
   * A RelativeLayout here, while the login screen's field of the same name is a LinearLayout. Each
   * type comes from its own layout, so code written against one field does not fit the other.
   */
  @NonNull
  public final RelativeLayout baseHeaderRl;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View baseStatusLl;

  @NonNull
  public final ImageView commonBackIv;

  @NonNull
  public final RelativeLayout deleteLeftRl;

  @NonNull
  public final TextView deleteLeftTv;

  @NonNull
  public final RelativeLayout deleteRightRl;

  @NonNull
  public final TextView deleteRightTv;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final RelativeLayout rightRl;

  @NonNull
  public final TextView rightTv;

  @NonNull
  public final ImageView searchRightIv;

  @NonNull
  public final RelativeLayout searchRightRl;

  @NonNull
  public final TextView titleTv;

  /**
   * The views are stored in the same order as the fields. _localFieldCount goes to the base class
   * unchanged, and nothing here registers an observed field.
   */
  protected LayoutBaseHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addRightIv, RelativeLayout addRightRl, RelativeLayout backRl,
      TextView backTv, RelativeLayout baseHeaderRl, View baseStatusLl,
      ImageView commonBackIv, RelativeLayout deleteLeftRl, TextView deleteLeftTv,
      RelativeLayout deleteRightRl, TextView deleteRightTv, ImageView rightIv,
      RelativeLayout rightRl, TextView rightTv, ImageView searchRightIv,
      RelativeLayout searchRightRl, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addRightIv = addRightIv;
    this.addRightRl = addRightRl;
    this.backRl = backRl;
    this.backTv = backTv;
    this.baseHeaderRl = baseHeaderRl;
    this.baseStatusLl = baseStatusLl;
    this.commonBackIv = commonBackIv;
    this.deleteLeftRl = deleteLeftRl;
    this.deleteLeftTv = deleteLeftTv;
    this.deleteRightRl = deleteRightRl;
    this.deleteRightTv = deleteRightTv;
    this.rightIv = rightIv;
    this.rightRl = rightRl;
    this.rightTv = rightTv;
    this.searchRightIv = searchRightIv;
    this.searchRightRl = searchRightRl;
    this.titleTv = titleTv;
  }

  @NonNull
  public static LayoutBaseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBaseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Adds the inflated header to root only when attachToRoot is true.
    return ViewDataBinding.<LayoutBaseHeaderBinding>inflateInternal(inflater, R.layout.layout_base_header, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutBaseHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBaseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached tree that the caller must place in a hierarchy.
    return ViewDataBinding.<LayoutBaseHeaderBinding>inflateInternal(inflater, R.layout.layout_base_header, null, false, component);
  }

  public static LayoutBaseHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBaseHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view was inflated from layout_base_header.
    return (LayoutBaseHeaderBinding)bind(component, view, R.layout.layout_base_header);
  }
}
