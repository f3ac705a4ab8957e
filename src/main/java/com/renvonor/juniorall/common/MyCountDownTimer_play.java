/*
 * Counts down a playback stop timer, writing the time left to a TextView through msecToTime on
 * each tick. At zero it shows msecToTime(0) and calls the CountStopListener given to
 * setiCountStopListener, if any, so the caller can stop playback.
 */
package com.renvonor.juniorall.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 定时停止播放: 显示剩余时间, 计时结束时通知监听器
 */
public class MyCountDownTimer_play extends CountDownTimer {
    private TextView mTextView;

    /**
     * Optional. When null, onFinish only ends the countdown.
     */
    private CountStopListener iCountStopListener;

    public MyCountDownTimer_play(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows the time left reported by CountDownTimer, refreshed at the interval passed to the
        // constructor.
        mTextView.setText(CommonUtil.msecToTime(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        mTextView.setText(CommonUtil.msecToTime(0));
        if (iCountStopListener != null) {
            iCountStopListener.doStopTimeCount();
        }
    }

    /**
     * Callback when the countdown reaches zero.
     */
    public interface CountStopListener {
        void doStopTimeCount();
    }

    public void setiCountStopListener(CountStopListener iCountStopListener) {
        this.iCountStopListener = iCountStopListener;
    }
}
