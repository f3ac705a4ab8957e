/*
 * Counts down on a verification-code button: each tick disables it and shows the whole seconds
 * left, and onFinish restores the text captured at construction and enables it again, so the timer
 * should be built while the button shows its normal label.
 */
package com.renvonor.juniorall.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码的倒计时: 计时期间按钮不可点击并显示剩余秒数, 结束后恢复原文字
 */
public class MyCountDownTimer extends CountDownTimer {
    private TextView mTextView;
    private CharSequence originText;

    public MyCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.originText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        // Integer division rounds down, e.g. 59800 ms left shows 59s.
        mTextView.setText((millisUntilFinished / 1000) + "s后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText(originText);
        mTextView.setEnabled(true);
        mTextView.setClickable(true);
    }
}
