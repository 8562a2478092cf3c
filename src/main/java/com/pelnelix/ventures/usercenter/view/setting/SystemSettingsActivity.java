/*
 * Shows three switches: push notifications, loading images only on Wi-Fi, and autoplaying list
 * videos. Each is preloaded from shared preferences and saved the moment it is toggled. Toggling
 * push also posts RefreshPushStateEvent. setSwitchColor tints every switch from the theme color.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.RefreshPushStateEvent;

import org.greenrobot.eventbus.EventBus;

public class SystemSettingsActivity extends UCBaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);
        TextView tvTitle = findViewById(R.id.title_tv);
        tvTitle.setText("推送与网络设置");

        SwitchCompat pushSwitch = findViewById(R.id.push_sw);
        SwitchCompat onlyWiFiLoadImg = findViewById(R.id.onlyWiFiLoadImg);
        SwitchCompat listVideoAutoPlay = findViewById(R.id.listVideoAutoPlay);

        // Read straight from TMSharedP, defaulting to on when nothing is stored yet, but saved
        // through TMSharedPUtil.saveTMPush.
        pushSwitch.setChecked(TMSharedP.getBoolean(this,"tm_sp","tm_push",true));
        onlyWiFiLoadImg.setChecked(TMSharedPUtil.getTMOnlyWiFiLoad(this));
        listVideoAutoPlay.setChecked(TMSharedPUtil.getTMListVideoAutoPlay(this));

        // Listeners are attached after the initial setChecked calls, so loading the stored values
        // saves nothing and posts no event.
        pushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TMSharedPUtil.saveTMPush(this, isChecked);
            EventBus.getDefault().post(new RefreshPushStateEvent());
        });

        onlyWiFiLoadImg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TMSharedPUtil.saveTMOnlyWiFiLoad(this, isChecked);
        });

        listVideoAutoPlay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TMSharedPUtil.saveTMListVideoAutoPlay(this, isChecked);
        });

        setSwitchColor(pushSwitch);
        setSwitchColor(onlyWiFiLoadImg);
        setSwitchColor(listVideoAutoPlay);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any other ids are left to the base-class call above.
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();

    }

    /**
     * In each ColorStateList the checked spec comes first and the empty spec last. The first
     * matching spec wins, so the empty one acts as the unchecked fallback.
     */
    private void setSwitchColor(SwitchCompat switchCompat) {
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked},
                new int[]{}}, new int[]{TMColorUtil.getInstance().getThemeColor(),
                0xfff1f1f1}));

        // 轨道颜色在主题色的基础上调整透明度
        int colorSwitch = TMColorUtil.getInstance().getThemeColor();
        // Compares and shifts the signed packed int. For example, 0x7f112233 becomes 0x32112233.
        // An opaque color such as 0xff112233 is negative, so it takes the else branch and wraps to
        // 0x4c112233.
        if (colorSwitch > 0x4d000000) {
            colorSwitch = colorSwitch - 0x4d000000;
        } else {
            colorSwitch = colorSwitch + 0x4d000000;
        }

        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked},
                new int[]{}}, new int[]{colorSwitch,
                0x4d2f2f2f}));
    }


}
