/*
 * Finds each view of the validate-code login layout by slot and passes them to the parent
 * constructor, then keeps the included third-login binding in step. One static table assigns the
 * include's binding to slot 2 of a 34-slot array, and another assigns view ids to slots 3 to 33;
 * mapBindings fills the array from the root. With no expressions of its own, the layout's dirty
 * flags only track invalidation and changes to icThirdLogin. Each rebind pass ends by running the
 * included binding.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnelix.ventures.usercenter.BR;
import com.pelnelix.ventures.usercenter.R;

public class ActivityLoginByValidateNewBindingImpl extends ActivityLoginByValidateNewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 34 slots in total, matching the count handed to mapBindings; the view in slot 1 holds an
        // include of layout_third_login whose binding goes to slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(34);
        sIncludes.setIncludes(1, 
            new String[] {"layout_third_login"},
            new int[] {2},
            new int[] {R.layout.layout_third_login});
        // Ids occupy slots 3 to 33 because 0 to 2 are the root, mboundView1 and the include; for
        // example R.id.btn_validate_code maps to 18, which the constructor casts to TextView for
        // btnValidateCode, and R.id.btn_login maps to 26, cast to Button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.base_header_rl, 3);
        sViewsWithIds.put(R.id.base_status_ll, 4);
        sViewsWithIds.put(R.id.tv_back, 5);
        sViewsWithIds.put(R.id.tv_login_by_password, 6);
        sViewsWithIds.put(R.id.ll_avatar, 7);
        sViewsWithIds.put(R.id.iv_avatar, 8);
        sViewsWithIds.put(R.id.tv_login_mobile, 9);
        sViewsWithIds.put(R.id.tv_login_tips, 10);
        sViewsWithIds.put(R.id.ll_login_old, 11);
        sViewsWithIds.put(R.id.ll_mobile, 12);
        sViewsWithIds.put(R.id.et_mobile, 13);
        sViewsWithIds.put(R.id.ll_verify, 14);
        sViewsWithIds.put(R.id.et_verify, 15);
        sViewsWithIds.put(R.id.imageVerify, 16);
        sViewsWithIds.put(R.id.et_validate_code, 17);
        sViewsWithIds.put(R.id.btn_validate_code, 18);
        sViewsWithIds.put(R.id.ll_login_double, 19);
        sViewsWithIds.put(R.id.ll_double_mobile, 20);
        sViewsWithIds.put(R.id.et_double_mobile, 21);
        sViewsWithIds.put(R.id.et_double_validate_code, 22);
        sViewsWithIds.put(R.id.btn_double_validate_code, 23);
        sViewsWithIds.put(R.id.et_double_password, 24);
        sViewsWithIds.put(R.id.iv_show_pwd, 25);
        sViewsWithIds.put(R.id.btn_login, 26);
        sViewsWithIds.put(R.id.tv_double_forget_password, 27);
        sViewsWithIds.put(R.id.v_line, 28);
        sViewsWithIds.put(R.id.tv_more, 29);
        sViewsWithIds.put(R.id.ll_agreement, 30);
        sViewsWithIds.put(R.id.rb_agree_agreement, 31);
        sViewsWithIds.put(R.id.tv_user_agreement, 32);
        sViewsWithIds.put(R.id.tv_privacy_agreement, 33);
    }
    /**
     * LinearLayout at slot 1 that holds the include; private, and only its tag is cleared here.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityLoginByValidateNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree from root and returns the 34-entry array consumed by the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ActivityLoginByValidateNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 gives one observable slot, 0, which onFieldChange assigns to
        // icThirdLogin. The casts are positional: each bindings index must match both the id table
        // and the parent's parameter order, otherwise a cast fails or a field receives the wrong
        // view.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[23]
            , (android.widget.Button) bindings[26]
            , (android.widget.TextView) bindings[18]
            , (android.widget.EditText) bindings[21]
            , (android.widget.EditText) bindings[24]
            , (android.widget.EditText) bindings[22]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[15]
            , (com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[8]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.CheckBox) bindings[31]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[32]
            , (android.view.View) bindings[28]
            );
        // Removes the tags that let mapBindings recognise these two views, now that the array is
        // built.
        this.basicsLl.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root so it can be retrieved from that view later.
        setRootTag(root);
        // Field initializers have already run at this point, so this overwrites the all-ones
        // mDirtyFlags with 0x2 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so a pending icThirdLogin bit is discarded; the
                // included binding is invalidated before requestRebind so one pass covers both.
                mDirtyFlags = 0x2L;
        }
        icThirdLogin.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if this binding's own flags are non-zero; otherwise the included binding's pending
        // state decides.
        synchronized(this) {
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The same owner is handed to icThirdLogin so the included layout follows the same
        // lifecycle.
        icThirdLogin.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; unknown ids return false and trigger no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIcThirdLogin((com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIcThirdLogin(com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding IcThirdLogin, int fieldId) {
        // A change reported for BR._all sets bit 0 and returns true; any specific field id returns
        // false without touching the flags.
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
        // The flags are copied and zeroed inside the lock, so bits set while this pass runs
        // survive for the next pass; no view reads the copy, and executeBindingsOn then executes
        // the included binding's pending work.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(icThirdLogin);
    }
    /**
     * Bit 0 tracks icThirdLogin changes and bit 1 a full invalidation; the all-ones start value
     * makes the binding report pending until invalidateAll sets it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icThirdLogin
        flag 1 (0x2L): null
    flag mapping end*/
}
