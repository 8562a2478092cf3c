/*
 * Dialog showing the dialog_no_rights layout on a transparent window, closed by its confirm
 * button.
 */
package com.pelnelix.ventures.usercenter.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.pelnelix.ventures.usercenter.R;

/**
 * 提示当前账号没有修改个人信息的权限
 */
public class DialogNoRights extends Dialog {

    public DialogNoRights(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_rights);
        // getWindow can return null; the transparent background means only the layout's own
        // drawing shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        findViewById(R.id.tv_no_rights_confirm).setOnClickListener(v -> dismiss());
    }
}
