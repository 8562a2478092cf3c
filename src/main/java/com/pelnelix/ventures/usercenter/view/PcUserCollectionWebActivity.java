/*
 * Hosts a web page full screen. The window is made title-less and full screen before
 * super.onCreate. The URL from the paramStr extra is then handed to a TMWebFragment as load_url.
 * An optional title extra replaces the header text, and the back row closes the activity.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

public class PcUserCollectionWebActivity extends UCBaseActivity implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, which is why it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_user_collection_web);
        String url = getIntent().getStringExtra("paramStr");

        String titleStr = getIntent().getStringExtra("title");
        if (titleStr != null){
            TextView title = findViewById(R.id.title_tv);
            title.setText(titleStr);
        }
        init(url);
    }

    private void init(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("load_url",url);
        Fragment fragment = TMWebFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_web,fragment)
                                .commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_rl){
            finish();
        }
    }
}
