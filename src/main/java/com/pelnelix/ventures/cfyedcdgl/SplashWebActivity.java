/*
 * Shows a launch-ad landing page in a WebView and loads the link passed in the extras. The title
 * comes from the Android-specific title extra, or from the ad name when that extra is empty. The
 * close button and a back press with no web history both call goMain. goMain opens
 * BottomNavigationActivity unless the "forbidden_do" flag in "tm_sp" is 1, and it finishes this
 * screen either way.
 */
package com.pelnelix.ventures.cfyedcdgl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tools.TMSharedP;

/**
 * 开屏广告落地页. 启动页打开它后已关闭, 所以关闭本页时进入首页 (应用被停用时直接关闭)
 */
public class SplashWebActivity extends AppCompatActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_web);
        String title = getIntent().getStringExtra("launchAdvertisingTitleAndroid");
        if (TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra("launchAdvertisingName");
        }
        ((TextView) findViewById(R.id.tv_splash_web_title)).setText(title);
        findViewById(R.id.tv_splash_web_close).setOnClickListener(v -> goMain());
        webView = findViewById(R.id.wv_splash_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("launchAdvertisingLinksAndroid"));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and leaves the screen only once that history is used
        // up.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            goMain();
        }
    }

    private void goMain() {
        // Reads the file "tm_sp", not the file TMSharedPUtil uses; any value other than 1 leads to
        // the home screen.
        if (TMSharedP.getInt(this, "tm_sp", "forbidden_do") != 1) {
            Intent intent = new Intent(this, BottomNavigationActivity.class);
            intent.putExtra("isFirstOpen", false);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
