package com.pelnelix.ventures.api.callback;

/**
 * 获取验证码回调, 结果为整个返回内容
 */
public abstract class TMValidateCodeCallback<T> extends RxResultCallback<T> {
}
