/*
 * Contract for a page to take the host's back key and report whether it consumed it.
 */
package com.pelnelix.ventures.tools.change_activity;

/**
 * 由宿主Activity转交返回键; 返回true表示已处理
 */
public interface BackPressListener {
    boolean onBackPress();
}
