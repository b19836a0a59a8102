/*
 * Returns the name of the first foreground process whose processState field, read by reflection,
 * equals 2, or "pkgName" when none matches.
 */
package com.dravilix.sdk.versionupdates;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Apk 工具类
 */
public class ApkUtils {

    /**
     * 框架最顶端运行的进程包名
     */
    public static String getApkPkg(Context context) {
        // Returned unchanged for a null context or when no process in the list passes both checks.
        String processName = "pkgName";
        if (context == null) {
            return processName;
        }
        Field f_processState = null;
        try {
            f_processState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcessList = am.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo foreProcess = null;
        for(ActivityManager.RunningAppProcessInfo process : runningProcessList){
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                continue;
            }
            int state = 0;
            try {
                // If the reflective lookup failed, f_processState is null, so getInt throws, the
                // catch swallows it and state stays 0, which means the process is skipped.
                state = f_processState.getInt(process);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (state == 2) {
                foreProcess = process;
                // Only the first match in the order getRunningAppProcesses returns is used.
                break;
            }
        }
        if (foreProcess != null) {
            processName = foreProcess.processName;
        }
        return processName;
    }
}
