/*
 * Host-side contract that lets a page show or hide the bottom navigation.
 */
package com.pelnelix.ventures.tools.change_activity;

/**
 * 带底部导航的宿主实现, 供页面显示/隐藏底部导航
 */
public interface TablayoutChange {
    void showTablayout();

    void hideTablayout();
}
