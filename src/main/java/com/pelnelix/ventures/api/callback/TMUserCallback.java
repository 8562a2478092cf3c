package com.pelnelix.ventures.api.callback;

/**
 * 登录回调, 结果为登录会员
 */
public abstract class TMUserCallback<T> extends RxResultCallback<T> {
}
