package com.pelnelix.ventures.usercenter;

/**
 * 数据绑定的变量id(通常由数据绑定编译器生成); 用户中心的布局没有变量, 只有 _all
 */
public class BR {
    public static final int _all = 0;
}
