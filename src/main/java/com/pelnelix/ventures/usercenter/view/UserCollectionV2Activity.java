/*
 * Shows two collection pages, made by UserCollectionFragment.newInstance with 1 and 2, in a
 * ViewPager tied to a tab bar, and controls their edit mode from one shared label. onCreate
 * inflates the layout first. initView then finds the widgets and registers the listeners, the tab
 * fonts are set, and only after that is the fragment list built. The listeners read that list only
 * when they fire. Tapping the label toggles edit mode on the current page, and any tab change
 * closes edit mode on every page and resets the label.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UserCollectionV2Activity extends UCBaseActivity {
    private TabLayout tabCollection;
    private ViewPager vpCollection;
    private TextView tvEdit;

    /**
     * Pages in tab order. Index i is both the pager position and the tab position, so tab 0 shows
     * the page made with 1.
     */
    private List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collection_v2);

        initView();
        changeTabsFont();
        initFragment();
    }

    private void initView() {
        ImageView commonBackIv = findViewById(R.id.common_back_iv);
        commonBackIv.setOnClickListener(this);

        tabCollection = findViewById(R.id.tab_collection);
        vpCollection = findViewById(R.id.collection_vp);

        tvEdit = findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);

        tabCollection.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // After a tap the pager still shows the page being left, after a swipe it shows
                // the new one already, so every page in edit mode is closed and the label reset
                // to 编辑.
                for (Fragment fragment : fragments) {
                    // Every entry is a UserCollectionFragment, so this cast holds for the whole
                    // list.
                    if (((UserCollectionFragment) fragment).isEdit()) {
                        ((UserCollectionFragment) fragment).changeEdit();
                    }
                }

                tvEdit.setText("编辑");
                // Tab position maps directly to pager index. After a swipe the pager is already on
                // that page, so this call leaves it where it is.
                vpCollection.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A swipe selects the tab of the page it lands on, which runs onTabSelected as a tap does.
        vpCollection.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabCollection));

    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(UserCollectionFragment.newInstance(1));
        fragments.add(UserCollectionFragment.newInstance(2));

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        vpCollection.setAdapter(adapter);
        // The limit equals the page count (2), so both pages keep their views while the other one
        // is shown.
        vpCollection.setOffscreenPageLimit(fragments.size());
        vpCollection.setCurrentItem(0);
    }

    @Override
    protected void initTheme() {
        super.initTheme();

        // Reads tvEdit and tabCollection, so it depends on initView having assigned them. The same
        // theme colour is passed for normal and selected tab text, which leaves only the indicator
        // to mark the selected tab.
        tvEdit.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        tabCollection.setTabTextColors(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)), Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
        tabCollection.setSelectedTabIndicatorColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.common_back_iv) {
            finish();
        } else if(id == R.id.tv_edit) {
            // Toggles first and then reads the new state. Entering edit mode shows 取消 and leaving
            // it shows 编辑.
            getCurrentFragment().changeEdit();
            if (getCurrentFragment().isEdit()) {
                tvEdit.setText("取消");
            } else {
                tvEdit.setText("编辑");
            }
        }
    }

    private UserCollectionFragment getCurrentFragment() {
        // The pager's current item indexes the fragment list, so with two pages it is 0 or 1.
        return (UserCollectionFragment) fragments.get(vpCollection.getCurrentItem());
    }

    private void changeTabsFont() {
        SharedPreferences sp = this.getSharedPreferences("Typeface", MODE_PRIVATE);
        if (sp != null) {
            // A missing key gives 0, which keeps the default tab views. Only the stored value 2
            // switches the tabs to the Songti font.
            int typeFont = sp.getInt("Typeface", 0);
            //宋体
            if (typeFont == 2) {
                try {
                    for (int i = 0; i < tabCollection.getTabCount(); i++) {
                        // Each tab gets its own freshly inflated view, because one view cannot be
                        // the custom view of two tabs.
                        TextView tabTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                        tabTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Songti.ttc"));
                        tabTextView.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
                        tabCollection.getTabAt(i).setCustomView(tabTextView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
