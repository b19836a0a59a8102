package com.dravilix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * A short toast; from another thread it is posted to the main thread.
     */
    public static void toastShow(final Context context, final String msg) {
        // Off the main thread, the call is re-posted and checked again there before the toast is
        // shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                toastShow(context, msg);
            }
        });
    }
}
