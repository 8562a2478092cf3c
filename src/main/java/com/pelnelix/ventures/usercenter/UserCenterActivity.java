/*
 * Hosts UserCenterNew2Fragment full-screen in android.R.id.content. The fragment's arguments ask
 * it to show a back button.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;

/**
 * 我的(个人中心)作为单独的页面, 带返回按钮; 例如登录过期后打开, 从这里重新登录
 */
public class UserCenterActivity extends UCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation. After recreation the FragmentManager restores
        // it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON, true);
            Fragment fragment = new UserCenterNew2Fragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }
}
