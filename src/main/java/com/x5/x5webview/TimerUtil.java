package com.x5.x5webview;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task once after a delay on the main looper.
 */
public class TimerUtil {

    public void startTimer(Runnable task, long delay) {
        // The Handler is not kept, so the task cannot be cancelled and runs once unless the
        // process ends.
        new Handler(Looper.getMainLooper()).postDelayed(task, delay);
    }
}
