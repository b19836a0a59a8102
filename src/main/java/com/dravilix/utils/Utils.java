package com.dravilix.utils;

import android.content.Context;

import com.dravilix.base.BaseInfo;

import java.util.UUID;

public class Utils {
    /**
     * Separate from IsFastClickUtils; only an accepted click moves it, so with ms 1000, clicks at
     * 0, 500 and 900 are fast and 1100 is not.
     */
    private static long lastClickTime;

    /**
     * Resource id of name in the given type ("id", "layout", "drawable", ...), 0 if there is none.
     */
    public static int addRInfo(String type, String name) {
        // BaseInfo.gApplicaitonContext must be set first; the name is looked up in the app's own
        // package.
        Context context = BaseInfo.gApplicaitonContext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setSharePreferences(Context context, String key, String value) {
        SPUtils.put(context, key, value);
    }

    /**
     * The saved text of key, "" when nothing is saved.
     */
    public static String getStringKeyForValue(Context context, String key) {
        return (String) SPUtils.get(context, key, "");
    }

    /**
     * True when the previous accepted click was less than ms ago.
     */
    public static boolean isFastDoubleClick(long ms) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < ms) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
