/*
 * A CountDownTimer that forwards each tick and the finish to one TimeTick listener; createTimeIick
 * gives 60 seconds with a tick every second.
 */
package com.jaldano.zxcnet.utils;

import android.os.CountDownTimer;

/**
 * 获取验证码的倒计时：60 秒，每秒回调一次
 */
public class TimeCount extends CountDownTimer {
    private TimeTick mTick;

    public interface TimeTick {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public static TimeCount createTimeIick() {
        return new TimeCount(60000, 1000);
    }

    public void setmTick(TimeTick tick) {
        mTick = tick;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // setmTick must be called before start, since both callbacks use mTick without a null
        // check.
        mTick.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        mTick.onFinish();
    }
}
