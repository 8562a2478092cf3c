/*
 * Shows a screen titled "爆料" whose content is a fragment created from a class name and placed in
 * user_center_ll, with an argument asking it to show a back button. A tap on back_rl finishes the
 * activity.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.utils.StatusBarUtil;

/**
 * 爆料页
 */
public class PcUserThreeFragmentActivity extends UCBaseActivity implements View.OnClickListener{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_user_three_fragment);

        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("爆料");


        // A recreated activity gets its fragment back from the saved state, so it is added only
        // on the first start.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON,true);
            // The fragment is created by class name, so that class must be present at runtime or
            // instantiate fails.
            Fragment fragment = Fragment.instantiate(this, "hlhj.fhp.burst.fragment.BurstFgm");
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.id.user_center_ll,fragment);
            fragmentTransaction.commit();
        }

        // Makes the status bar translucent after the content view is set.
        StatusBarUtil.translucentStatusBar(this, true);
    }


    @Override
    public void onClick(View view) {
        // Only back_rl is handled here; other ids go to the base class alone.
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.back_rl) {
            finish();
        }
    }


}
