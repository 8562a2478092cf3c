package com.pelnelix.ventures.api.callback;

/**
 * 接口回调: 服务器返回的 code、msg 与解析后的结果, 在主线程回调
 */
public abstract class RxResultCallback<T> {

    /**
     * @param statusCode 返回内容中的 code
     * @param msg        返回内容中的 msg
     */
    public abstract void onNext(Object tag, int statusCode, String msg, T data);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
