/*
 * Collects shared constants: keys for cached values, the runtime permissions to request with a
 * dialog title and explanation for each, yes/no strings, a pay-result code, and two mutable static
 * flags for pay state. The three permission arrays are parallel, so index 0 is storage and index 1
 * is phone in each.
 */
package com.dravilix.utils;

import android.Manifest;

public class Constants {
    public static final String YF_LOGININFO="YF_LOGININFO";//缓存登陆信息
    public static final String YF_FIRST_ADD_ACC="YF_FIRST_ADD_ACC";//缓存是否第一次添加子账号布尔值
    public static final String YF_UUID="YF_UUID";//缓存设备唯一id
    public static final String DRAVILIX_INFO="dravilix_info";//sp_key
    /**
     * 是否使用后台
     */
    public static final String YF_USE_BACKDOAMIN ="dravilix_use_backdoamin";
    public static final String YF_DATE="dravilix_date";//缓存最终时间
    public static final String DRAVILIX_ACCOUNT="dravilix_account"; //	云帆账号
    public static final String DRAVILIX_PASSWORD="dravilix_password";// 云帆密码
    public static final String dravilix_IMAGE_LENGTH="dravilix_image_length";//云帆更新下载图片的总长度
    /*高级权限申请************************************************************************************/
    public static final String[] PERMISSIONS={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    public static final String NO="no";
    public static final String YES="yes";
    /**
     * The arrays below copy these references when the class initialises, so reassigning these
     * non-final fields later would not change the arrays.
     */
    private static String TITLE_READ_EXTERNAL_STORAGE="存储读写权限";
    private static String TITLE_READ_PHONE_STATE="电话权限";
    public static final String FLAG="yxflag";
    public static final int YF_MAXGAMETIME=60;

    public static final String ACTIVATE_XML = "activate_xml";
    private static String CONTENT_READ_EXTERNAL_STORAGE="为向您提供保存游戏缓存资源、更新游戏资源包的服务，如您拒绝，则无法使用该功能，但不影响您正常使用我们产品的其它功能。";
    private static String CONTENT_READ_PHONE_STATE="为确保您能找回丢失的账号和密码，如您拒绝，则无法使用该功能，但不影响您正常使用我们产品的其它功能。";


    /**
     * Must keep the same order and length as PERMISSIONS, since entries are matched by index.
     */
    public static final String[] PERMISSIONS_CONTENT={
        CONTENT_READ_EXTERNAL_STORAGE,
        CONTENT_READ_PHONE_STATE
    };
    public static final String[] PERMISSIONS_TITLE={
        TITLE_READ_EXTERNAL_STORAGE,
        TITLE_READ_PHONE_STATE
    };

    /**
     * Non-final and never initialised here, so it starts false and any code can change it.
     */
    public static boolean ISPAYCALLBACK;//充值回调标识

    public static final int PAYRESULTEND=10033;//充值结束的标识

    public static boolean PAYDIALOGSHOWING;//用于判断当前是否出现充值弹框或者游戏内选择框


}
