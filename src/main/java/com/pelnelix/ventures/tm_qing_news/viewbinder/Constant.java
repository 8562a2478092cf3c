package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 新闻模块常量
 */
public class Constant {
    /** 宿主应用包名, 启动时由 TMApp 写入 */
    public static String appPackageName;
}
