/*
 * Shows a titled web page. The title comes from one intent extra, and the URL from another is
 * handed to a TMWebFragment in fragment_web as "load_url". The back button closes the page.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

/**
 * 广告, 消息等的链接页面: launchAdvertisingLinksAndroid 为网页地址, launchAdvertisingTitleAndroid 为标题
 */
public class UserCenterAdvActivity extends UCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_user_collection_web);
        TextView title = findViewById(R.id.title_tv);
        title.setText(getIntent().getStringExtra("launchAdvertisingTitleAndroid"));
        // On recreation the restored web fragment is kept, so it isn't added twice.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("load_url", getIntent().getStringExtra("launchAdvertisingLinksAndroid"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_web, TMWebFragment.newInstance(bundle))
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, and the back control additionally closes this page.
        super.onClick(v);
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }
}
