/*
 * Shows a static about screen. It inflates the layout and sets the title text. When a click on the
 * back row reaches onClick, it first passes the click to the base activity's handler and then
 * closes the screen.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

public class AboutUsActivity extends UCBaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("关于我们");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }
}
