/*
 * Shows the invite page with the title from the "title" extra. Its share button is styled with the
 * base class's common button background and opens the app share panel through ShareAppUtil.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.utils.ShareAppUtil;

/**
 * 邀请有奖: 标题为配置的 inviteTitle (extra "title"); 邀请好友和分享下载一样打开本应用的分享面板. 不生成海报
 */
public class InviteActivity extends UCBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        TextView titleTv = findViewById(R.id.title_tv);
        // A missing extra leaves the title empty.
        titleTv.setText(getIntent().getStringExtra("title"));

        View shareTv = findViewById(R.id.tv_invite_share);
        shareTv.setBackground(createCommonButton());
        // The button has its own listener, so onClick only has to handle back.
        shareTv.setOnClickListener(v -> ShareAppUtil.shareApp(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }
}
