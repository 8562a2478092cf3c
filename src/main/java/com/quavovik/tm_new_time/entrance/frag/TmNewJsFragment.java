package com.quavovik.tm_new_time.entrance.frag;

import com.quavovik.tm_new_time.base.BaseWebContainerFragment;

/**
 * 通用网页容器：页面地址与标题来自参数 param / androidParam / json_parameter（urlStr、title ...）
 */
public class TmNewJsFragment extends BaseWebContainerFragment {
}
