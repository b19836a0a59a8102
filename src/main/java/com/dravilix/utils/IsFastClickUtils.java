package com.dravilix.utils;

public class IsFastClickUtils {
    /**
     * Shared by all callers and threads without locking; it starts at 0, so the first call is
     * never fast.
     */
    private static long lastClickTime;

    /**
     * True when the previous call (from any caller) was less than ms ago; every call counts as
     * the new previous one.
     */
    public static boolean isFastClick(long ms) {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < ms;
        lastClickTime = time;
        return fast;
    }
}
