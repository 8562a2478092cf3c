/*
 * Shows the same page as style 1 with the function list laid out in style 2.
 */
package com.pelnelix.ventures.usercenter;

import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionAdapter;

/**
 * 我的, 头部样式2: 样式1的页面, 功能区按样式2排.
 */
public class UserCenterStyle2Fragment extends UserCenterStyle1Fragment {

    @Override
    int styleType() {
        return NewFunctionAdapter.STYLE_TYPE_2;
    }
}
