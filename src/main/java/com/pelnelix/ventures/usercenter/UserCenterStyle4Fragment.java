/*
 * Identical in behaviour to the style-3 page: it also extends the style-1 page and its styleType
 * also returns STYLE_TYPE_3, so the two classes differ only by name.
 */
package com.pelnelix.ventures.usercenter;

import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionAdapter;

/**
 * 我的, 头部样式4: 样式1的页面, 功能区按样式3排 (NewFunctionAdapter 只有三种样式).
 */
public class UserCenterStyle4Fragment extends UserCenterStyle1Fragment {

    @Override
    int styleType() {
        return NewFunctionAdapter.STYLE_TYPE_3;
    }
}
