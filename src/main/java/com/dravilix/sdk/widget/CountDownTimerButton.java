/*
 * startTimer saves the current label, disables the button and rewrites its text on each tick.
 * onFinish or cancelTimer later restore the label and re-enable the button. The two share mTimer
 * and mOriginalText, and both clear mTimer once a countdown is over.
 */
package com.dravilix.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Verification-code button: after a code was sent it disables itself and counts 60 s down on its
 * text, then restores the text and enables again.
 */
public class CountDownTimerButton extends Button {

    /**
     * Non-null only while a countdown runs; cancelTimer uses it to tell whether there is anything
     * to undo.
     */
    private CountDownTimer mTimer;
    private CharSequence mOriginalText;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // Must come before getText(), so a restart mid-count restores the real label first instead
        // of saving a countdown string as the label.
        cancelTimer();
        mOriginalText = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds rather than truncates: the first tick comes at once with about 60 000 ms
                // left and shows 60, while truncating a value like 59 998 would show 59.
                setText(Math.round(millisUntilFinished / 1000f) + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Cleared before restoring, so a later cancelTimer finds no timer and does not
                // reset the text again.
                mTimer = null;
                setText(mOriginalText);
                setEnabled(true);
            }
        }.start();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mOriginalText);
            setEnabled(true);
        }
    }
}
