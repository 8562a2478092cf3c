/*
 * Lets data binding turn an inflated layout into its binding object. A layout resource id found in
 * LAYOUTS picks the binding class at the same index, after the root view's tag has been checked
 * against the matching entry of TAGS. getLayoutId runs the same table the other way, from tag to
 * resource id. The two arrays are parallel and the switch in getDataBinder depends on their order,
 * so a new layout must go in at the same index in both arrays and in the switch.
 */
package androidx.databinding;

import android.view.View;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.databinding.ActivityLoginByPasswordNewBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.ActivityLoginByValidateNewBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.ActivityLoginV2BindingImpl;
import com.pelnelix.ventures.usercenter.databinding.ActivitySignatureBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.DialogLoginMoreBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBindingImpl;

/**
 * DataBindingUtil does {@code new DataBinderMapperImpl()} on this exact name (the data binding
 * compiler normally generates it). Maps each bound or included layout to its hand-written binding;
 * the layout's root carries the tag "layout/&lt;name&gt;_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Parallel to TAGS: entry i of each describes the same layout, and getDataBinder's case i
     * builds its binding.
     */
    private static final int[] LAYOUTS = {
            R.layout.activity_login_by_password_new,
            R.layout.activity_login_by_validate_new,
            R.layout.activity_login_v2,
            R.layout.activity_signature,
            R.layout.dialog_login_more,
            R.layout.layout_base_header,
            R.layout.layout_third_login,
    };
    /**
     * Each tag is "layout/" plus the layout's resource name plus "_0"; the inflated root must
     * carry exactly this string or getDataBinder throws.
     */
    private static final String[] TAGS = {
            "layout/activity_login_by_password_new_0",
            "layout/activity_login_by_validate_new_0",
            "layout/activity_login_v2_0",
            "layout/activity_signature_0",
            "layout/dialog_login_more_0",
            "layout/layout_base_header_0",
            "layout/layout_third_login_0",
    };

    /**
     * Package-private; DataBindingUtil, which creates this mapper, is in this same package.
     */
    DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown id gives -1 and a null result, so layouts outside this table get no binding
        // from this mapper.
        int index = indexOf(layoutId);
        if (index < 0) {
            return null;
        }
        Object tag = view.getTag();
        // A null tag also fails here, as does the root of another layout passed in with this
        // layout's id.
        if (!TAGS[index].equals(tag)) {
            throw new IllegalArgumentException("The tag for " + TAGS[index] + " is invalid. Received: " + tag);
        }
        switch (index) {
            case 0:
                return new ActivityLoginByPasswordNewBindingImpl(component, view);
            case 1:
                return new ActivityLoginByValidateNewBindingImpl(component, view);
            case 2:
                return new ActivityLoginV2BindingImpl(component, view);
            case 3:
                return new ActivitySignatureBindingImpl(component, view);
            case 4:
                return new DialogLoginMoreBindingImpl(component, view);
            case 5:
                return new LayoutBaseHeaderBindingImpl(component, view);
            // Reached only by index 6, the last entry, once the range check above has passed; a
            // layout appended to the arrays needs its own case before this default or it would get
            // this binding.
            default:
                return new LayoutThirdLoginBindingImpl(component, view);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null; // only for <merge> roots, which none of these layouts has
    }

    @Override
    public int getLayoutId(String tag) {
        // Linear scan; a null or unknown tag matches nothing and yields 0, which Android never
        // uses as a resource id.
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(tag)) {
                return LAYOUTS[i];
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only the catch-all _all id has a name here; every other id maps to null.
        return localId == com.pelnelix.ventures.usercenter.BR._all ? "_all" : null;
    }

    private static int indexOf(int layoutId) {
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] == layoutId) {
                return i;
            }
        }
        return -1;
    }
}
