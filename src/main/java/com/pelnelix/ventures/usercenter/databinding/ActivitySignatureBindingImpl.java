/*
 * Concrete binding for the signature screen. mapBindings fills a 4-slot array using the include
 * table and id table below, and the private constructor passes the slots to the parent by
 * position. A dirty-flag mask guarded by this tracks only whether the included header binding
 * needs a pass. onFieldChange sets bit 0, invalidateAll sets bit 1, and executeBindings clears the
 * mask and runs the header's pending bindings.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnelix.ventures.usercenter.BR;

public class ActivitySignatureBindingImpl extends ActivitySignatureBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // The header layout sits directly inside the root (slot 0) and is placed in slot 1. There is
    // therefore no separate parent view to keep, unlike the login screen.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
            new String[] {"layout_base_header"},
            new int[] {1},
            new int[] {com.pelnelix.ventures.usercenter.R.layout.layout_base_header});
    // Slot 2 is the signature EditText and slot 3 the length TextView. These numbers must match
    // the indices read in the constructor.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_signature, 2);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_signature_length, 3);
  }

  public ActivitySignatureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivitySignatureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 1 covers the header binding, which is observed as local field 0.
    super(bindingComponent, root, 1
      , (android.widget.LinearLayout) bindings[0]
      , (android.widget.EditText) bindings[2]
      , (com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding) bindings[1]
      , (android.widget.TextView) bindings[3]
      );
    // Clears the root's tag before setRootTag attaches this binding to it.
    this.basicsLl.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces all pending bits with bit 1; the header itself is invalidated directly.
        mDirtyFlags = 0x2L;
    }
    icHeader.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work can also sit only in the header, so it is checked after the own mask is found
    // clear.
    if (icHeader.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    icHeader.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // Field 0 is the header binding; any other id returns false without a rebind.
      case 0 :
        return onChangeIcHeader((com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeIcHeader(com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding IcHeader, int fieldId) {
    // Bit 0 is set only for BR._all. Other field ids return false and trigger no rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reset under the lock, so bits set after this point are kept for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Runs only the header's pending bindings; this screen binds no values itself.
    executeBindingsOn(icHeader);
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): icHeader
      flag 1 (0x2L): null
    flag mapping end*/
}
