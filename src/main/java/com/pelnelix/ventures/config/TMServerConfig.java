package com.pelnelix.ventures.config;

/**
 * 服务器地址
 */
public class TMServerConfig {

    /**
     * 启动时由 assets/TMBaseConfig.geojson 的 domain 设置; 这个初始值表示"还未设置"
     * (GetConfigService 等据此判断)
     */
    public static String BASE_URL = "http://203.0.113.10";
}
