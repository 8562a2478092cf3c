// Stand-in for the secure keyboard module (com.kh.keyboard), not the real library: written from its
// callers. Instead of its own number keyboard dialog it brings up the system keyboard on the field.
package com.kh.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardDialogUtils {

    private final Activity activity;

    public KeyBoardDialogUtils(Activity activity, EditText editText) {
        this.activity = activity;
    }

    public void show(EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
