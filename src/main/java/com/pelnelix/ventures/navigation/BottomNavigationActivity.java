/*
 * Builds the home screen's bottom bar with one text tab per fragment already prepared in
 * FragmentUtil.mMainFragments. Each tab's title is taken by position from the content array of the
 * saved config file. All tabs share one container: selecting a tab shows its fragment, tagged
 * "tab"+index, and hides the rest. The current field remembers the visible tab so back presses can
 * be forwarded to it. After the first tab is shown, the activity opens the pending scheme and push
 * messages, clearing each one after it is read. It then asks for the activity popup and the update
 * dialog.
 */
package com.pelnelix.ventures.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.activity.popup.ActivityPopupLoader;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.cfyedcdgl.R;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.navigation.util.FragmentUtil;
import com.pelnelix.ventures.navigation.util.SharePU;
import com.pelnelix.ventures.navigation.util.UpdateDialogUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.usercenter.utils.JumpUtil;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 底部导航的各页由启动页按配置生成 ({@link FragmentUtil#mMainFragments}), 导航标题取自启动页保存的
 * config.json 的 content. 打开时处理启动页暂存的通知点击和 scheme 消息
 */
public class BottomNavigationActivity extends TMActivity implements TablayoutChange {


    /**
     * The bar holding the tabs. Fragments hide or show it through the TablayoutChange methods.
     */
    private LinearLayout llTabs;
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * Stays -1 until the first select. onBackPressed looks up "tab"+current, which finds no
     * fragment while this is -1.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);
        if (FragmentUtil.mMainFragments.isEmpty()) {
            // 进程重建后没有经过启动页, 配置未加载: 从启动页重新开始
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            finish();
            return;
        }
        llTabs = findViewById(R.id.ll_bottom_navigation_tabs);
        // readContent returns an empty array on any read or parse failure. In that case every tab
        // gets an empty title instead of the screen crashing.
        JsonArray content = readContent();
        for (int i = 0; i < FragmentUtil.mMainFragments.size(); i++) {
            TextView tab = new TextView(this);
            // A width of 0 with weight 1 splits the bar evenly among the tabs.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(12);
            // Titles are matched to fragments by index. With 4 fragments and 3 content entries,
            // the fourth tab shows "". A missing or JSON-null title also gives "".
            JsonElement title = i < content.size() ? content.get(i).getAsJsonObject().get("title") : null;
            tab.setText(title == null || title.isJsonNull() ? "" : title.getAsString());
            // A per-iteration copy, because the lambda needs an effectively final value.
            int index = i;
            tab.setOnClickListener(v -> select(index));
            llTabs.addView(tab);
            tabs.add(tab);
        }
        // The first page is committed before any message is opened, so the home content already
        // exists when a message opens another page.
        select(0);
        openMessage(SharePU.getString(this, "scheme_message", "scheme"));
        // The message is removed right after it is read, so it opens only once. getString returns
        // "" when nothing is stored, and openMessage ignores "".
        SharePU.remove(this, "scheme_message", "scheme");
        openMessage(SharePU.getString(this, "jiguang_os_message", "jiguang"));
        SharePU.remove(this, "jiguang_os_message", "jiguang");
        ActivityPopupLoader.getInstance().showPopup(this);
        UpdateDialogUtil.showUpdate(this);
    }

    private JsonArray readContent() {
        try (InputStreamReader reader = new InputStreamReader(
                new FileInputStream(getFileStreamPath(TMConstant.Config.CONFIG_FILE_NAME)), StandardCharsets.UTF_8)) {
            return GsonUtil.gson.fromJson(reader, JsonObject.class).getAsJsonArray("content");
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    /**
     * 显示第 index 页 (首次显示时加入), 其余隐藏; 选中的标题用主题色
     */
    private void select(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            // The tag lets later calls find fragments that were already added. A page is added
            // only the first time its tab is selected, so tabs the user never visits are never
            // attached.
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.fl_bottom_navigation_content, FragmentUtil.mMainFragments.get(i), "tab" + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            // The saved theme color must be a string that Color.parseColor accepts, such as
            // #RRGGBB. Unselected tabs use a fixed grey.
            tabs.get(i).setTextColor(i == index ? Color.parseColor(TMSharedPUtil.getTMThemeColor(this)) : Color.parseColor("#666666"));
        }
        // commitNow applies the show, hide and add steps synchronously, so the fragments are in
        // their final state before current is updated.
        transaction.commitNow();
        current = index;
    }

    /**
     * 消息 {src, native, paramStr}
     */
    private void openMessage(String message) {
        if (TextUtils.isEmpty(message)) return;
        JumpUtil.gotoNewPage(this, message);
    }

    @Override
    public void onBackPressed() {
        // Only the visible tab's fragment gets the back press, and only if it implements
        // BackPressListener.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tab" + current);
        if (fragment instanceof BackPressListener) {
            // 网页退到首页后由页面自己关闭首页
            ((BackPressListener) fragment).onBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showTablayout() {
        llTabs.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTablayout() {
        llTabs.setVisibility(View.GONE);
    }
}
