/*
 * Shows a themed header above a web fragment that loads the page named by the intent's "url"
 * extra. Absolute http or https addresses are used as given, and anything else is appended to
 * TMServerConfig.BASE_URL. The header's back_rl and the system back key both just finish the
 * activity.
 */
package com.pelnelix.ventures.usercenter.discountCoupon;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMStatusBarUtil;
import com.pelnelix.ventures.usercenter.R;

public class DiscountGoodsActivity extends TMActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TMStatusBarUtil.translucentStatusBar(this, true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discount_goods);
        // Color.parseColor throws IllegalArgumentException if the stored theme color is not a
        // parseable color string.
        findViewById(R.id.base_header_rl).setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));

        // The "url" extra must be present. A null value throws at startsWith in init. After a
        // recreation the fragment manager has already restored the web fragment.
        if (savedInstanceState == null) {
            init(getIntent().getStringExtra("url"));
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void init(String url) {
        Bundle bundle = new Bundle();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            bundle.putString("load_url", url);
        } else {
            bundle.putString("load_url", TMServerConfig.BASE_URL + url);
        }
        Fragment fragment = TMWebFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_web, fragment).commit();
    }
}
