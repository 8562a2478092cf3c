package com.pelnelix.ventures.tools.change_activity;

/**
 * 标记: 宿主自带可变标题栏
 */
public interface TitleChange {
}
