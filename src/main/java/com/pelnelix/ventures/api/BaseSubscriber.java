/*
 * An RxJava Observer that ignores subscription, items and completion and only logs errors through
 * TMLog; subclasses override onNext and any other callback they need.
 */
package com.pelnelix.ventures.api;

import com.pelnelix.ventures.log.TMLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 默认的订阅者: 只记录错误, 子类处理结果
 */
public class BaseSubscriber<T> implements Observer<T> {

    private static final String TAG = "BaseSubscriber";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        TMLog.e(TAG, "onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
