/*
 * Reads and clears a crash log cached through SPUtils under the key "CRASH_LOG"; clearing writes
 * an empty string rather than removing the key.
 */
package com.dravilix.utils;

import android.content.Context;

public class CrashHandlerInfoUtils {

    /**
     * 获取sp中存储的闪退信息
     */
    public static String getCrashHandlerInfo(Context context){
        return (String) SPUtils.get(context,"CRASH_LOG", "");
    }

    /**
     * 删除sp中闪退信息
     */
    public static void delCrashHandlerInfo(Context context){
        SPUtils.put(context,"CRASH_LOG","");
    }
}
