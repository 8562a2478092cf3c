/*
 * Starts UserCollectionV2Activity and finishes at once without setting a layout, so going back
 * from that page skips this one.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.Intent;
import android.os.Bundle;

import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

/**
 * 我的收藏: 打开分两个标签的收藏页 UserCollectionV2Activity, 自己随即关闭
 */
public class UserCollectionActivity extends UCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, UserCollectionV2Activity.class));
        finish();
    }
}
