/*
 * A centered button that runs a 60-second countdown once startCountDown is called. Each one-second
 * tick shows the remaining whole seconds and keeps the button unclickable, and the finish restores
 * a fixed label and makes the button clickable again. Detaching from the window cancels the timer.
 */
package com.norvefen.mobileglucose.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 验证码按钮
 */
public class AuthCodeButton extends Button {

    private static final String TAG = AuthCodeButton.class.getSimpleName();

    private boolean counting;

    private CountDownTimer countDownTimer;

    public AuthCodeButton(Context context) {
        this(context, null);
    }

    public AuthCodeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setGravity(Gravity.CENTER);
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42350 ms left shows 42.
                setTextWithLayoutParams(millisUntilFinished / 1000 + " 秒");
                setClickable(false);
            }

            @Override
            public void onFinish() {
                setTextWithLayoutParams("重新获取");
                setClickable(true);
            }
        };
    }

    public void startCountDown() {
        countDownTimer.start();
        counting = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancel does not call onFinish, so a button detached mid-count keeps its countdown text
        // and stays unclickable.
        countDownTimer.cancel();
    }

    public void setTextWithLayoutParams(String text) {
        setGravity(Gravity.CENTER);
        setText(text);
    }

    public void setTextWithLayoutParams(int resId) {
        setGravity(Gravity.CENTER);
        setText(resId);
    }

}
