package com.dravilix.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logging with the SDK's tag "dravilix"; a null message is logged as "null".
 */
public class LogUtil {
    private static final String TAG = "dravilix";

    public static void init(Context context) {
        // Logging is always on; there is nothing to set up.
    }

    /**
     * Both one-argument forms go through the tagged ones, so the null-tag fallback covers them
     * too.
     */
    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
