package com.pelnelix.ventures.usercenter.utils.download;

/**
 * 文件下载回调
 */
public interface DownloadCallBack {
    /** 文件已完整保存 */
    void onFinish();

    /** 开始接收数据 */
    void onLoad();
}
