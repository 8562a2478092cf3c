// Stand-in for Matisse (com.zhihu.matisse, with the calls of the fork the code uses), not the real
// library: written from its callers. It starts a picker activity for result (MatisseActivity, or
// the class given to forResult) and reads the selection it returns.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    public static final String EXTRA_MIME_TYPES = "matisse_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "matisse_max_selectable";
    public static final String EXTRA_CAPTURE = "matisse_capture";
    public static final String EXTRA_ONLY_CAPTURE = "matisse_only_capture";
    public static final String EXTRA_AUTHORITY = "matisse_authority";

    private final Activity activity;
    private final Fragment fragment;
    private final Intent spec = new Intent();

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
    }

    public Matisse choose(Set<MimeType> mimeTypes) {
        ArrayList<String> types = new ArrayList<>();
        for (MimeType mimeType : mimeTypes) {
            types.add(mimeType.type);
        }
        spec.putExtra(EXTRA_MIME_TYPES, types.toArray(new String[0]));
        return this;
    }

    public Matisse maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        spec.putExtra(EXTRA_MAX_SELECTABLE, maxSelectable);
        return this;
    }

    /** Offers the camera next to the files. */
    public Matisse capture(boolean enable) {
        spec.putExtra(EXTRA_CAPTURE, enable);
        return this;
    }

    /** Opens the camera only. */
    public Matisse onlyCapture(boolean onlyCapture) {
        spec.putExtra(EXTRA_ONLY_CAPTURE, onlyCapture);
        return this;
    }

    public Matisse captureStrategy(CaptureStrategy captureStrategy) {
        // Only the authority is kept; isPublic is ignored here. Matisse saves a public capture in
        // the shared Pictures directory instead of the app's own files directory.
        spec.putExtra(EXTRA_AUTHORITY, captureStrategy.authority);
        return this;
    }

    // The system picker draws its own grid, so these display options have nothing to set.

    public Matisse countable(boolean countable) {
        return this;
    }

    public Matisse showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public Matisse thumbnailScale(float scale) {
        return this;
    }

    public Matisse imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        forResult(requestCode, MatisseActivity.class);
    }

    public void forResult(int requestCode, Class<? extends Activity> pickerActivity) {
        Intent intent = new Intent(spec).setClass(activity, pickerActivity);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
