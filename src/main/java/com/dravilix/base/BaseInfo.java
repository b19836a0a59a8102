/*
 * Holds SDK-wide state as public static fields that every class reads and writes: the SDK version
 * constant, session data, identifiers and the application context. YFApplication fills the ID,
 * key, channel and context fields at startup from manifest metadata.
 */
package com.dravilix.base;

import android.content.Context;

import com.dravilix.sdk.net.model.LoginResult;

public class BaseInfo {
    public static final String gVersion = "2.0.3";//SDK版本号
    public static String sessionid = "";      // Session ID


    public static String gMediaId = "";
    public static String gMediaId_version = "";
    public static String gOAId = "";
    public static String gOAId_error_code = "0";
    public static String gAppId = "";
    public static String gAppKey = "";
    public static Context gApplicaitonContext;

    public static String gChannelId = "";  //渠道号
    public static String gDes = "";
    public static String gVt = "";
    public static LoginResult gSessionObj = new LoginResult();
}
