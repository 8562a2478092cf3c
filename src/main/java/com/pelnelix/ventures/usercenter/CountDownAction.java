package com.pelnelix.ventures.usercenter;

import com.pelnelix.ventures.tools.TMCountDown;

/**
 * 60 秒验证码倒计时: 把 TMCountDown 的递增计数换成剩余秒数交给 accept, 到 0 时停止计时
 */
public abstract class CountDownAction implements TMCountDown.IRxNext {

    private static final long TOTAL = 60;

    @Override
    public void doNext(long number) throws Exception {
        long current = TOTAL - number;
        accept(current);
        if (current <= 0) {
            TMCountDown.cancel();
        }
    }

    /**
     * @param current 剩余秒数, 最后一次为 0
     */
    protected abstract void accept(long current) throws Exception;
}
