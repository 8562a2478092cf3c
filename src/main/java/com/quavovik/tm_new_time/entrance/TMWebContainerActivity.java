/*
 * Hosts one Fragment, chosen from the launch extras, that fills the content view. createFragment
 * returns a TmNewJsFragment for type 2, after adding url to the param JSON as urlStr; for any
 * other type it instantiates the class named by url. A missing url or a failed instantiation
 * finishes the activity. Back presses go to the fragment when it implements BackPressListener.
 */
package com.quavovik.tm_new_time.entrance;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment;

/**
 * 隐式 action "包名.web.container" 打开的容器页。参数：type 1 原生（url 为 Fragment 类名），
 * type 2 网页（url 为页面地址，放进 param 的 urlStr 交给 TmNewJsFragment）；param、paramStr、model_name 原样传给 Fragment
 */
public class TMWebContainerActivity extends TMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Fragment fragment = createFragment(args);
        if (fragment == null) {
            finish();
            return;
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    private Fragment createFragment(Bundle args) {
        String url = args.getString("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (args.getInt("type") == 2) {
            JsonObject param = null;
            // A missing or unparseable param becomes an empty object; for example, no param with
            // url "a.html" gives {"urlStr":"a.html"}.
            try {
                param = GsonUtil.gson.fromJson(args.getString("param"), JsonObject.class);
            } catch (Exception ignored) {
            }
            if (param == null) {
                param = new JsonObject();
            }
            param.addProperty("urlStr", url);
            args.putString("param", GsonUtil.gson.toJson(param));
            return new TmNewJsFragment();
        }
        try {
            // Needs a public no-argument constructor; any failure, including a class that is not a
            // Fragment, returns null.
            return (Fragment) Class.forName(url).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BackPressListener) {
            // 网页能后退则后退，否则关闭本页
            ((BackPressListener) fragment).onBackPress();
        } else {
            super.onBackPressed();
        }
    }
}
