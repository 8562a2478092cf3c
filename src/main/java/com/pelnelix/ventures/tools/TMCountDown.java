/*
 * Runs one repeating main-thread tick at a time, held in a static Disposable that interval
 * replaces and cancel disposes.
 */
package com.pelnelix.ventures.tools;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 全局唯一的计时器(如验证码倒计时): 开始新的计时会取消正在进行的计时
 */
public class TMCountDown {

    public interface IRxNext {
        /**
         * @param number 从0开始, 每个周期加1
         */
        void doNext(long number) throws Exception;
    }

    private static Disposable disposable;

    /**
     * 每隔 period 秒在主线程回调一次, 第一次回调在一个周期之后
     */
    public static void interval(long period, IRxNext next) {
        cancel();
        // Ticks continue until cancel or another interval call; for example, period 1 delivers 0
        // at one second and 59 at sixty.
        disposable = Observable.interval(period, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next::doNext);
    }

    public static void cancel() {
        // With no timer running, cancel only resets the field.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }
}
