package com.pelnelix.ventures.api.callback;

/**
 * 接口回调: 把服务器返回的内容原样(字符串)交给调用者, 在主线程回调
 */
public abstract class RxStringCallback {

    protected static final String TAG = "RxStringCallback";

    /**
     * @param tag      请求的接口路径
     * @param response 服务器返回的内容
     */
    public abstract void onNext(Object tag, String response);

    /** 网络错误, 或 onNext 处理中抛出的异常 */
    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
