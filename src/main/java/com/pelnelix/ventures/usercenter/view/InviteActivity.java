package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.utils.ShareAppUtil;

/**
 * 邀请有奖 (需登录): 标题为配置的 inviteTitle (extra "title"), 显示会员的邀请码 (会员编号); 邀请好友打开本应用的
 * 分享面板, 带上邀请码. 不生成海报
 */
public class InviteActivity extends UCBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText(getIntent().getStringExtra("title"));

        String inviteCode = TMSharedPUtil.getTMUser(this).getMember_code();
        TextView codeTv = findViewById(R.id.tv_invite_code);
        codeTv.setText(inviteCode);
        View shareTv = findViewById(R.id.tv_invite_share);
        shareTv.setBackground(createCommonButton());
        shareTv.setOnClickListener(v -> ShareAppUtil.shareApp(this, "邀请码：" + inviteCode));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }
}
