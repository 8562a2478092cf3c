/*
 * Supplies the concrete login binding. A static id table maps layout views to slots in a 30-entry
 * array, mapBindings fills that array from the inflated tree, and the private constructor hands
 * the slots to the parent fields by index. No variables are stored, so the only tracked state is a
 * bit mask of dirty flags, guarded by synchronizing on this, that records whether the included
 * third-login binding needs a pass. invalidateAll and onFieldChange set bits, hasPendingBindings
 * reads them, and executeBindings clears them and forwards the work to the nested binding.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnelix.ventures.usercenter.BR;

public class ActivityLoginV2BindingImpl extends ActivityLoginV2Binding {

  /**
   * Describes the single include: inside the view in slot 1, layout_third_login is placed in slot
   * 2. The 30 is the total slot count and must match the size passed to mapBindings.
   */
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps each view id to its slot index. Slots 0 to 2 have no entry here; the constructor reads
   * them as the root LinearLayout, the include's parent LinearLayout and the included binding.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(30);
    sIncludes.setIncludes(1, 
            new String[] {"layout_third_login"},
            new int[] {2},
            new int[] {com.pelnelix.ventures.usercenter.R.layout.layout_third_login});
    sViewsWithIds = new android.util.SparseIntArray();
    // For example, R.id.btn_login maps to 22, and the constructor casts bindings[22] to Button for
    // btnLogin. Changing a number here means changing the matching cast.
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.base_header_rl, 3);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.base_status_ll, 4);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_back, 5);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_top_right_operation, 6);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_avatar, 7);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.iv_avatar, 8);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_login_mobile, 9);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_login_tips, 10);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_mobile, 11);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_mobile, 12);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_verify, 13);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_verify, 14);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.imageVerify, 15);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_validate_code, 16);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_validate_code, 17);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.btn_validate_code, 18);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_password, 19);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_password, 20);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.iv_show_pwd, 21);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.btn_login, 22);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_forget_password, 23);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.v_line, 24);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_more, 25);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_agreement, 26);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.rb_agree_agreement, 27);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_user_agreement, 28);
    sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_privacy_agreement, 29);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView1;

  public ActivityLoginV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and returns the 30-slot array that the private constructor unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
  }
  private ActivityLoginV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the local field count: one observable slot, id 0, for the included binding. Each
    // bindings[n] is cast to the type at that position in the parent constructor, so this order
    // must line up with the parent's parameter list.
    super(bindingComponent, root, 1
      , (android.widget.LinearLayout) bindings[3]
      , (android.view.View) bindings[4]
      , (android.widget.LinearLayout) bindings[0]
      , (android.widget.Button) bindings[22]
      , (android.widget.TextView) bindings[18]
      , (android.widget.EditText) bindings[12]
      , (android.widget.EditText) bindings[20]
      , (android.widget.EditText) bindings[17]
      , (android.widget.EditText) bindings[14]
      , (com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding) bindings[2]
      , (android.widget.ImageView) bindings[15]
      , (com.makeramen.roundedimageview.RoundedImageView) bindings[8]
      , (android.widget.ImageView) bindings[21]
      , (android.widget.LinearLayout) bindings[26]
      , (android.widget.LinearLayout) bindings[7]
      , (android.widget.LinearLayout) bindings[11]
      , (android.widget.LinearLayout) bindings[19]
      , (android.widget.LinearLayout) bindings[16]
      , (android.widget.LinearLayout) bindings[13]
      , (android.widget.CheckBox) bindings[27]
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[23]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[10]
      , (android.widget.TextView) bindings[25]
      , (android.widget.TextView) bindings[29]
      , (android.widget.TextView) bindings[6]
      , (android.widget.TextView) bindings[28]
      , (android.view.View) bindings[24]
      );
    // Tags on the root and on slot 1 are cleared once their views have been captured. setRootTag
    // then tags root with this binding, so a later bind on the same view can find it.
    this.basicsLl.setTag(null);
    // The LinearLayout that hosts the include. It has no public field and is kept only so its tag
    // can be cleared.
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Schedules the first binding pass, so the nested binding runs at least once after
    // construction.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only bit 1 (0x2) and replaces any pending bits. The included binding is invalidated
        // directly instead of through bit 0.
        mDirtyFlags = 0x2L;
    }
    icThirdLogin.invalidateAll();
    // Asks the base class to schedule executeBindings.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit counts as pending, including the initial all-ones value. Otherwise the
        // answer comes from the nested binding.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (icThirdLogin.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Stores nothing and returns true for every variableId and value.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner on, so the included binding observes with the same lifecycle.
    icThirdLogin.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0, the included binding, is observed. Any other id returns false and causes
    // no rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeIcThirdLogin((com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeIcThirdLogin(com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding IcThirdLogin, int fieldId) {
    // Only a whole-object change (BR._all) marks bit 0 and returns true to request a rebind. A
    // change reported for a single field id returns false.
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
    // The mask is read and reset under the lock. A bit that another thread sets after this point
    // survives for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The only work is running the included binding's pending bindings, because this binding sets
    // no view values of its own.
    executeBindingsOn(icThirdLogin);
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): icThirdLogin
      flag 1 (0x2L): null
    flag mapping end*/
}
