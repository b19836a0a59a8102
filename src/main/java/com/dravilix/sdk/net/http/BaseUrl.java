/*
 * Holds the server endpoints as mutable statics for two domain groups, APP_DOMAIN and TJ_DOMAIN,
 * each with path URLs derived from it. The derived URLs are computed once when the class loads, so
 * a later change to a domain field has no effect on them until resetAppDomain or resetTjDomain is
 * called. getAPPDOMAINS and getTJDOMAINS return the lists of candidate domains for each group.
 * When a list is null or empty, they first replace it with a one-entry list holding the built-in
 * backup.
 */
package com.dravilix.sdk.net.http;

import java.util.ArrayList;

public class BaseUrl {


    public static final String APP_TEST_STR = "";
    public static final String TJ_TEST_STR = "";


    /**
     * Reassignable at run time; the APP_DOMAIN-based URLs below only follow a new value after
     * resetAppDomain runs.
     */
    public static String APP_DOMAIN = "https://api-user.primary.example";

    public static String BACKUP_APP = "https://api-user.backup.example";// 内置备用域名
    public static String BACKUP_TJ = "https://api-stats.backup.example";// 内置备用域名

    /**
     * Same rule as APP_DOMAIN: the URLs built from it only pick up a new value through
     * resetTjDomain.
     */
    public static String TJ_DOMAIN = "https://api-stats.primary.example";

    public static String GET_APP_DOMAIN = APP_DOMAIN+"/sdk/backDomain.php";
    public static String GET_TJ_DOMAIN = TJ_DOMAIN+"/sdk/backDomain.php";

    public static String BASE_URL = APP_DOMAIN+"/sdk/index.php";
    public static String YSXY_URL = APP_DOMAIN+"/ys.php";
    public static String BASE_PAY_URL = APP_DOMAIN+"/sdk/pm.php";
    public static String BASE_PLATFORMSTATE=APP_DOMAIN+"/sdk/state.php";                                                             //平台状态

    public static String BASE_DATAUP_URL = TJ_DOMAIN+"/sdk/userinfo.php";

    public static String SDKERRORLOG_URL = TJ_DOMAIN+"/sdk/sdkErrorLog.php";

    public static String ACTIVATE_URL = TJ_DOMAIN+"/sdk/total.php";

    public static ArrayList<String> APPDOMAINS = new ArrayList<>();                                //游戏SDK域名

    public static ArrayList<String> TJAPPDOMAINS = new ArrayList<>();                             //统计SDK域名

    /**
     * Call this right after assigning APP_DOMAIN; for a new host H, BASE_URL becomes H followed by
     * "/sdk/index.php", and the other three are rebuilt the same way.
     */
    public static void resetAppDomain(){
        GET_APP_DOMAIN = APP_DOMAIN+"/sdk/backDomain.php";
        BASE_URL = APP_DOMAIN+"/sdk/index.php";
        BASE_PAY_URL = APP_DOMAIN+"/sdk/pm.php";
        BASE_PLATFORMSTATE = APP_DOMAIN+"/sdk/state.php";
    }

    /**
     * Counterpart of resetAppDomain for TJ_DOMAIN; call it after each assignment to TJ_DOMAIN.
     */
    public static void resetTjDomain(){
        GET_TJ_DOMAIN = TJ_DOMAIN+"/sdk/backDomain.php";
        BASE_DATAUP_URL = TJ_DOMAIN+"/sdk/userinfo.php";
        SDKERRORLOG_URL = TJ_DOMAIN+"/sdk/sdkErrorLog.php";
        ACTIVATE_URL = TJ_DOMAIN+"/sdk/total.php";
    }

    /**
     * Returns the shared static list itself, so changes a caller makes are seen by everyone; a
     * null or empty list is swapped for one holding only BACKUP_APP, so the result always has at
     * least one entry.
     */
    public static ArrayList<String> getAPPDOMAINS() {
        if (null == APPDOMAINS || APPDOMAINS.size()==0) {
            APPDOMAINS = new ArrayList<>();
            APPDOMAINS.add(BACKUP_APP);
        }
        return APPDOMAINS;
    }

    /**
     * Same fallback as getAPPDOMAINS, using BACKUP_TJ.
     */
    public static ArrayList<String> getTJDOMAINS() {
        if (null == TJAPPDOMAINS ||TJAPPDOMAINS.size()==0) {
            TJAPPDOMAINS = new ArrayList<>();
            TJAPPDOMAINS.add(BACKUP_TJ);
        }
        return TJAPPDOMAINS;
    }
}
