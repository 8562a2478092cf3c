/*
 * Shows the stored user's avatar, nickname, signature and mobile number, and opens the nickname
 * and signature editors from their rows. onCreate only sets the layout, the title and the row
 * clicks. All values are read from TMSharedPUtil in onResume, so they refresh every time the
 * screen returns to the front. The nickname falls back to the member name when it is empty.
 */
package com.pelnelix.ventures.usercenter.view.setting;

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
import com.pelnelix.ventures.usercenter.ModifyNickNameActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;

/**
 * 个人资料: 头像, 昵称(点开修改昵称), 个性签名(点开设置签名)和手机号
 */
public class PersonalDataV2Activity extends UCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data_v2);
        ((TextView) findViewById(R.id.title_tv)).setText("个人资料");
        // Both editors start without asking for a result; their saved changes appear through
        // onResume.
        findViewById(R.id.ll_data_nickname).setOnClickListener(v -> startActivity(new Intent(this, ModifyNickNameActivity.class)));
        findViewById(R.id.ll_data_signature).setOnClickListener(v -> startActivity(new Intent(this, SignatureActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The editors save the stored user, so coming back shows their changes.
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        ((TextView) findViewById(R.id.tv_data_nickname)).setText(TextUtils.isEmpty(tmUser.getMember_nickname())
                ? tmUser.getMember_name() : tmUser.getMember_nickname());
        ((TextView) findViewById(R.id.tv_data_signature)).setText(tmUser.getDesc());
        ((TextView) findViewById(R.id.tv_data_mobile)).setText(tmUser.getMobile());
        // The default avatar is shown both while loading and when the formatted url fails to load.
        Glide.with(this).load(UrlUtil.formatUrl(tmUser.getHead_pic()))
                .apply(new RequestOptions().placeholder(R.drawable.ic_user_center_default_avatar_style_1)
                        .error(R.drawable.ic_user_center_default_avatar_style_1))
                .into((ImageView) findViewById(R.id.iv_data_avatar));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles the click first; this screen only adds closing on back_rl.
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }
}
