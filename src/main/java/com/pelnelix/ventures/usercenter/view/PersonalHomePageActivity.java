/*
 * Shows the avatar, display name and signature of the locally stored user, and reloads them in
 * onResume. The edit entry appears only when the memberId extra equals the stored member_id, and
 * it opens PersonalDataV2Activity.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.setting.PersonalDataV2Activity;

/**
 * 个人主页: 头像, 昵称和个性签名. 参数 memberId 为本地登录的会员时可进入编辑资料
 */
public class PersonalHomePageActivity extends UCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_home_page);
        ((TextView) findViewById(R.id.title_tv)).setText("个人主页");
        TextView editTv = findViewById(R.id.tv_home_edit);
        // A missing memberId extra reads as 0.
        if (getIntent().getIntExtra("memberId", 0) == TMSharedPUtil.getTMUser(this).getMember_id()) {
            editTv.setVisibility(View.VISIBLE);
            // The edit page is started without waiting for a result, and its changes show through
            // onResume on return.
            editTv.setOnClickListener(v -> startActivity(new Intent(this, PersonalDataV2Activity.class)));
        }
    }

    /**
     * Runs on first show and on each return. The name is member_nickname, or member_name when the
     * nickname is empty: nickname "" and name "abc" show "abc".
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The profile may have been edited in the meantime.
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        ((TextView) findViewById(R.id.tv_home_name)).setText(TextUtils.isEmpty(tmUser.getMember_nickname())
                ? tmUser.getMember_name() : tmUser.getMember_nickname());
        ((TextView) findViewById(R.id.tv_home_desc)).setText(tmUser.getDesc());
        // formatUrl puts BASE_URL in front of a relative head_pic. The default avatar shows while
        // loading and when loading fails.
        Glide.with(this).load(UrlUtil.formatUrl(tmUser.getHead_pic()))
                .apply(new RequestOptions().placeholder(R.drawable.ic_user_center_default_avatar_style_1)
                        .error(R.drawable.ic_user_center_default_avatar_style_1))
                .into((ImageView) findViewById(R.id.iv_home_avatar));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }
}
