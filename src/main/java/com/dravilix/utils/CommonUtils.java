/*
 * Static Android helpers for an SDK that read small values from bundled asset files and manifest
 * meta-data, report package, network, display and SIM details, build a device identifier, delete
 * files, launch an APK install and end the app. getTjDomain and getAppDomain build URLs by picking
 * characters by index from the string getDomainStr loads, so they depend on that asset being long
 * enough. getProviderReg checks the manifest entry for DravilixFileProvider and then calls
 * xmlParser to compare its paths resource with an expected token list. Each mismatch goes through
 * commonDialg, whose button can finish the YfSDK activity and end the process. The class keeps no
 * fields of its own; the device identifier is cached through SPUtils under "YF_UUID".
 */
package com.dravilix.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.dravilix.base.BaseInfo;
import com.dravilix.gather.YfSDK;
import com.dravilix.sdk.versionupdates.DravilixFileProvider;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class CommonUtils {

    private static final String TAG = "dravilix";

    /**
     * Plain String.charAt, so an index at or past the string length throws
     * StringIndexOutOfBoundsException to the caller.
     */
    private static char charAt(String str, int index) {
        return str.charAt(index);
    }

    /**
     * Assembles scheme, "://", and a host of three dot-separated labels, each letter taken by
     * index from getDomainStr. The highest index used is 34, so the source string needs at least
     * 35 characters. With the "1000" fallback, the first lookup at index 10 already throws. The
     * result is trimmed only at its ends.
     */
    public static String getTjDomain(Context context) {
        String str = getDomainStr(context);
        StringBuilder sb = new StringBuilder();
        // These five characters form the scheme that goes in front of "://".
        sb.append(charAt(str, 10));
        sb.append(charAt(str, 28));
        sb.append(charAt(str, 28));
        sb.append(charAt(str, 22));
        sb.append(charAt(str, 27));
        sb.append("://");
        // The first host label is two characters here. getAppDomain differs only in this label.
        sb.append(charAt(str, 28));
        sb.append(charAt(str, 13));
        sb.append(".");
        sb.append(charAt(str, 34));
        sb.append(charAt(str, 12));
        sb.append(charAt(str, 33));
        sb.append(charAt(str, 12));
        sb.append(charAt(str, 19));
        sb.append(charAt(str, 26));
        sb.append(charAt(str, 14));
        sb.append(".");
        sb.append(charAt(str, 3));
        sb.append(charAt(str, 19));
        String domain = sb.toString();
        return domain.trim();
    }

    /**
     * Same scheme and the same last two host labels as getTjDomain, built from identical indices.
     * Only the first label differs, using three characters from indices 0, 22 and 22.
     */
    public static String getAppDomain(Context context) {
        String str = getDomainStr(context);
        StringBuilder sb = new StringBuilder();
        sb.append(charAt(str, 10));
        sb.append(charAt(str, 28));
        sb.append(charAt(str, 28));
        sb.append(charAt(str, 22));
        sb.append(charAt(str, 27));
        sb.append("://");
        sb.append(charAt(str, 0));
        sb.append(charAt(str, 22));
        sb.append(charAt(str, 22));
        sb.append(".");
        sb.append(charAt(str, 34));
        sb.append(charAt(str, 12));
        sb.append(charAt(str, 33));
        sb.append(charAt(str, 12));
        sb.append(charAt(str, 19));
        sb.append(charAt(str, 26));
        sb.append(charAt(str, 14));
        sb.append(".");
        sb.append(charAt(str, 3));
        sb.append(charAt(str, 19));
        String domain = sb.toString();
        return domain.trim();
    }


    /**
     * Returns the whole domain_str.ini asset decoded as UTF-8, or "1000" when the asset cannot be
     * opened or read. The buffer is sized from available() before a single read call.
     */
    public static String getDomainStr(Context context) {
        String content = "1000";
        AssetManager am = context.getAssets();
        try {
            //获取domain_str.ini文件的输入流
            InputStream inputStream = am.open("domain_str.ini");
            //获取文件的字节数
            int size = inputStream.available();
            //创建byte数组
            byte[] buffer = new byte[size];
            //将文件中的数据读到byte数组中
            inputStream.read(buffer);
            inputStream.close();
            // The text is not trimmed, so character positions used by the domain builders count
            // from the first decoded character of the file.
            content = new String(buffer, "UTF-8");
        } catch (IOException e) {
        }
        return content;
    }

    /**
     * map转换成String
     */
    public static String mapToJson(Map<String, String> map) {
        // Keys and values are quoted as JSON strings; a null value is written as "".
        StringBuilder json = new StringBuilder();
        // For a map of "a" to "1" and "b" to "2" this builds {"a":"1","b":"2"}, with entries in
        // the map's iteration order.
        json.append("{");
        for (String key : map.keySet()){
            json.append(JSONObject.quote(key));
            json.append(":");
            json.append(JSONObject.quote(map.get(key)));
            json.append(",");
        }
        // Removes the trailing comma left by the last entry. An empty map skips this and gives
        // "{}".
        if (!map.isEmpty()) {
            json.deleteCharAt(json.length() - 1);
        }
        json.append("}");
        return json.toString();
    }

    /**
     * Same read pattern as getDomainStr, applied to yfGameAgent.ini. A missing or unreadable asset
     * yields "1000".
     */
    public static String getAgentId(Context context) {
        String content = "1000";
        AssetManager am = context.getAssets();
        try {
            //获取yfGameAgent.ini文件的输入流
            InputStream inputStream = am.open("yfGameAgent.ini");
            //获取文件的字节数
            int size = inputStream.available();
            //创建byte数组
            byte[] buffer = new byte[size];
            //将文件中的数据读到byte数组中
            inputStream.read(buffer);
            inputStream.close();
            content = new String(buffer, "UTF-8");
        } catch (IOException e) {
        }
        return content;
    }

    /**
     * Same read pattern for yfGameAd.ini, but the fallback is an empty string rather than "1000".
     */
    public static String getAdId(Context context) {
        String content = "";
        AssetManager am = context.getAssets();
        try {
            //获取yfGameAd.ini文件的输入流
            InputStream inputStream = am.open("yfGameAd.ini");
            //获取文件的字节数
            int size = inputStream.available();
            //创建byte数组
            byte[] buffer = new byte[size];
            //将文件中的数据读到byte数组中
            inputStream.read(buffer);
            inputStream.close();
            content = new String(buffer, "UTF-8");
        } catch (IOException e) {
        }
        return content;
    }

    public static String getSiteId(Context context) {
        // Only logs: execution continues, so a null context then throws NullPointerException at
        // getAssets.
        if (context == null){
            LogUtil.e("context is null");
        }
        String content = "1000";
        AssetManager am = context.getAssets();
        try {
            //获取yfGameSite.ini文件的输入流
            InputStream inputStream = am.open("yfGameSite.ini");
            //获取文件的字节数
            int size = inputStream.available();
            //创建byte数组
            byte[] buffer = new byte[size];
            //将文件中的数据读到byte数组中
            inputStream.read(buffer);
            inputStream.close();
            content = new String(buffer, "UTF-8");
        } catch (IOException e) {
        }
        return content;
    }


    /**
     * 将文件路径转换为Uri，Android 7.0及以上通过FileProvider获取
     * 参数1：context
     * 参数2: 输入缓存地址
     *
     */
    public static Uri toUri(Context context, String cachepath) {
        // From API 24 this returns a content Uri for the authority package name plus
        // ".dravilix.games.fileProvider". getUriForFile throws IllegalArgumentException when no
        // provider has that authority or the file lies outside its configured paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(cachepath);
            //授权管理的路径
            return FileProvider.getUriForFile(context,
                    context.getApplicationInfo().packageName + ".dravilix.games.fileProvider", file);
        } else {
            // Below API 24 a plain file Uri is returned.
            return  Uri.fromFile(new File(cachepath));
        }
    }


    /**
     * 获取SDK_INT版本号
     */
    public static int getAPIVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns 0 when the own package cannot be looked up.
     */
    public static int getVersionCode(Context con) {
        PackageManager packageManager = con.getPackageManager();// 获取packagemanager
        int vcode = 0;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(con.getPackageName(), 0);// getPackageName()是你当前类的包名，0代表是获取版本信息
            vcode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return vcode;
    }

    /**
     * 获取应用程序版本名称信息
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String versionName = "";

        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure a fixed revision string is returned instead of an empty name.
            versionName = "$Revision: df3d962eabe7 $";
            Log.e(TAG, "Can not find this application, really strange.", e);
        }
        return versionName;
    }


    /**
     * Empty string when the package lookup fails.
     */
    public static String getAppName(Context context) {
        PackageManager manager = context.getPackageManager();
        String appname = "";
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            appname = applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appname;
    }

    /**
     * Null when the package lookup fails, so callers must check before drawing.
     */
    public static Drawable getAppIcon(Context context) {
        PackageManager manager = context.getPackageManager();
        Drawable appIcon = null;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            appIcon = applicationInfo.loadIcon(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appIcon;
    }





    public static boolean isNetWorkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager)
                con.getSystemService(con.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        // False both when there is no active network and when the active one reports it is not
        // available.
        if (networkinfo == null || !networkinfo.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * WifiInfo gives the IPv4 address packed with the first octet in the lowest byte. 0 means no
     * Wi-Fi address and is replaced by 1001.
     */
    public static long getIPAdress(Context con) {
        WifiManager wifiManager = (WifiManager) con
                .getSystemService(Context.WIFI_SERVICE);// 获取WifiManager

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) {
            return 1001L;
        }
        return ipAddress;
    }

    public static String getStringIPAdress(Context con) {
        long ipAddress = getIPAdress(con);
        String ip = (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
        return ip;
    }


//如果是android 10及以上版本，使用android_id与随机uuid并进行本地缓存。
//如果是android 10以下版本，可以获取readPhoneState权限那么使用真实的imei，如果获取不了则使用随机uuid并进行本地缓存。
    public static String getDeviceParams(Context con) {
        // A cached id wins over everything else. Only UUID-based ids are ever stored, so an
        // IMEI-based id is rebuilt on each call.
        String yf_uuid = (String) SPUtils.get(con, "YF_UUID", "");
        if (!TextUtils.isEmpty(yf_uuid)) {
            LogUtil.e(TAG, "yf_uuid:" + yf_uuid);
            return yf_uuid;
        }
        TelephonyManager tm = (TelephonyManager) con.getSystemService(con.TELEPHONY_SERVICE);
        String deviceParam = "-null";

            try {
                int targetSdkVersion = con.getApplicationInfo().targetSdkVersion;
                // The IMEI branch needs both the app's target SDK and the device SDK below 29.
                // Otherwise the else branch makes a random, cached id.
                if (targetSdkVersion < Build.VERSION_CODES.Q && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    // 获取IMEI号
                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (con.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                            deviceParam = Settings.System.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID)
                                    + "-" + tm.getDeviceId();
                        }else{
                            deviceParam = Settings.System.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID)
                                    + "-" + Utils.getUUID();
                            // Caching keeps later calls from producing a different random UUID.
                            SPUtils.put(con,"YF_UUID",deviceParam);
                        }
                    }else{
                        // On API 22 and below the permission is granted at install, so getDeviceId
                        // is called without a check.
                        deviceParam = Settings.System.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID)
                                + "-" + tm.getDeviceId();
                    }
                }else{
                    deviceParam = Settings.System.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID)
                            + "-" + Utils.getUUID();
                    SPUtils.put(con,"YF_UUID",deviceParam);
                }
            } catch (Exception e) {
            // Any exception leaves the initial "-null" value, and nothing is cached, so a later
            // call tries again.
            e.printStackTrace();
        }
        return  deviceParam;
    }


    public static long ip2int(String ipaddr) {
        String[] ip = ipaddr.split("\\.");
        return Long.valueOf(ip[0]) << 24 | Long.valueOf(ip[1]) << 16 |
                Long.valueOf(ip[2]) << 8 | Long.valueOf(ip[3]);
    }

    public static void install(File file, Context con) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // From API 24 a file Uri passed in an intent throws FileUriExposedException, so the
        // FileProvider's content Uri is passed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The installer reads the APK through the content Uri, so it needs this temporary read
            // grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority here is ".yunfangames.fileProvider", the same one getProviderReg
            // expects.
            intent.setDataAndType(FileProvider.getUriForFile(con, con.getPackageName() + ".yunfangames.fileProvider", file), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        con.startActivity(intent);
    }

    public static String getPhoneDisplay(Context con) {
        String display = "Unknown";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            int w = dm.widthPixels;
            int h = dm.heightPixels;
            // Height comes first, so a portrait 1080x1920 screen gives "1920*1080". Any failure
            // returns "Unknown".
            display = String.valueOf(h) + "*" + String.valueOf(w);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return display;
    }

    public static String getMetaData(Context con, String name) {
        // An empty or null name returns null without touching the package manager.
        if (TextUtils.isEmpty(name)) {
            Log.i(TAG, "getMetaData name is empty");
            return null;
        }

        String value = null;
        try {
            ApplicationInfo ai = con.getPackageManager().getApplicationInfo(
                    con.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                // When the app has no meta-data, metaData is null and this throws. That lands in
                // the catch and returns null. Bundle.getString also returns null for values that
                // are not strings, such as integer meta-data.
                Object object = ai.metaData.getString(name);
                if (null != object) {
                    value = object.toString().trim();
                } else {
                    Log.i(TAG, "Could not read  meta-data from AndroidManifest.xml.");
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Could not read  meta-data from AndroidManifest.xml.", e);
        }
        return value;
    }

    /**
     * Deletes children depth first and then the directory itself. A missing path or a plain file
     * does nothing. Individual delete results are not checked.
     */
    public static void deleteDir(String oldPath) {
        File dir = new File(oldPath);
        if(dir.exists() && dir.isDirectory()) {
            if (dir.listFiles().length == 0) {
                dir.delete();
            }else {
                File[] file = dir.listFiles(); //先去递归删除子文件夹及子文件
                int num = dir.listFiles().length;
                for (int i = 0; i < num; i++) {
                    if (file[i].isDirectory()) {
                        // The recursive call already removes the subdirectory, so the delete that
                        // follows returns false without effect.
                        deleteDir(file[i].getAbsolutePath());
                    }
                    file[i].delete();
                }
                dir.delete();
            }
        }
    }

    //删除目录下的子文件及子文件夹
    public static void deleteSubFile(String  path) {
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()){
            File[] file = dir.listFiles();
            for (File subfile : file) {
                if (subfile.isDirectory()) {
                    deleteDir(subfile.getAbsolutePath());
                }else{
                    subfile.delete();
                }
            }
        }
    }

    public static void exitApp(Context con) {
        // Sends the user to the home screen before System.exit, so the launcher is shown instead
        // of a blank task. restartPackage is used only below API 8.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(home);
            System.exit(0);
        } else {
            ActivityManager am = (ActivityManager) con.getSystemService(Activity.ACTIVITY_SERVICE);
            am.restartPackage(con.getPackageName());
        }
    }

    /**
     * 判断某app是否安装
     */
    public static boolean isAppInstalled(Context context,String packageName) {
        // Collects every package name the package manager returns and checks membership. From
        // Android 11 that list holds only packages visible to this app.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                packageNames.add(installedPackages.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * 将map拼接为URL编码的请求参数
     */
    public static String getRequestData(Map<String, String> map, String enc) {
        // Builds key=value pairs joined by "&", with only values URL-encoded in enc. For example,
        // "a" to "x y" in UTF-8 gives "a=x+y".
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), enc))
                        .append("&");
            }
            // With an empty map the index is -1, so this throws. The catch then returns an empty
            // string. A failure partway through returns whatever was built up to that point.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }



    public static boolean readSIMCard(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        LogUtil.e(TAG,"tm.getSimState():" + tm.getSimState());
        boolean simCardState = false;
            // Only SIM_STATE_READY yields true. Listed states and any unlisted state leave false.
            switch (tm.getSimState()) { // getSimState()取得sim的状态
                case TelephonyManager.SIM_STATE_ABSENT:simCardState = false;break;
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:simCardState = false;break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:simCardState = false;break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:simCardState = false;break;
                case TelephonyManager.SIM_STATE_READY:simCardState = true;break;
                case TelephonyManager.SIM_STATE_UNKNOWN:simCardState = false;break;
            }
        return simCardState;
    }

    /**
     * Return values by case: 1000 when the lookup throws, -1 when the app has no meta-data, and 0
     * when the key is missing or not an integer, since getInt returns its default on a type
     * mismatch.
     */
    public static int getIntFromMateData(Context context, String key) {
        PackageManager pm = context.getPackageManager();
        int result = 1000;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                result = bundle.getInt(key, 0);
            } else {
                result = -1;
            }
        } catch (Exception e) {
            result = 1000;
        }
        return result;
    }

    /**
     * 获取string 兼容获取int
     */
    public static String getStringFromMateData(Context context, String key) {
        PackageManager pm = context.getPackageManager();
        String result = "0";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                result = "" + bundle.getInt(key, 0);
                if(result.equals("0")){
                    result = bundle.getString(key);
                }
            } else {
                result = "";
            }
        } catch (Exception e) {
            result = "0";
        }
        return result;
    }

    /**
     * False when there is no meta-data, the key is missing or not a boolean, or the lookup throws.
     */
    public static boolean getBooleanFromMateData(Context context, String key) {
        PackageManager pm = context.getPackageManager();
        boolean result = false;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                result = bundle.getBoolean(key, false);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the raw stored value, or null when the key is absent. When the app has no meta-data
     * or the lookup fails, it returns Boolean false, so callers must check the type.
     */
    public static Object getObjectFromMateData(Context context, String key) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                return bundle.get(key);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Checks the manifest entry for DravilixFileProvider only when the channel id is "1". Each
     * mismatch shows a dialog whose button ends the app.
     */
    public static void getProviderReg(Context context){
        if(!BaseInfo.gChannelId.equals("1")){
            return ;
        }
        //1.获取包信息管理者
        PackageManager pm = context.getPackageManager();

        //2.指定要获取的provider的组件名
        ComponentName cn = new ComponentName(context.getPackageName(), DravilixFileProvider.class.getName());


        //3.获取provider的信息
        try {
            //参1：要获取的provider的cn，参2：获取标志
            ProviderInfo info = pm.getProviderInfo(cn, 0);
            String pdnm = info.name;
            String authorities = info.authority;
            boolean isexport =info.exported;
            boolean ispermission = info.grantUriPermissions;
            // A second lookup is needed because flag 0 does not load the provider's meta-data.
            ProviderInfo info2 = pm.getProviderInfo(cn, PackageManager.GET_META_DATA);
            Bundle bundle = info2.metaData;
            // Without meta-data the resource checks are skipped, but the name, authority, exported
            // and grant checks below still run.
            if (bundle != null) {
                // A return of 0 means the dravilix_paths XML resource could not be resolved.
                int resint = Utils.addRInfo("xml", "dravilix_paths");
                if(resint == 0){
                    commonDialg(context, "xml文件被删除", "xml/dravilix_path.xml文件被删除，请恢复",true);
                    return;
                }
                // The provider's paths meta-data must point at the same dravilix_paths resource id.
                int xmlfile = bundle.getInt("android.support.FILE_PROVIDER_PATHS");
                if(xmlfile != resint){
                    commonDialg(context, "属性被更改", "android.support.FILE_PROVIDER_PATHS或其值被更改，请恢复",true);
                }
            }
            Log.e("dravilix", pdnm);
            Log.e("dravilix", authorities);

            if(!pdnm.equals("com.dravilix.sdk.versionupdates.DravilixFileProvider")){
                commonDialg(context, "provide尚未注册", "com.dravilix.sdk.versionupdates.DravilixFileProvider未在Manifest.xml注册",true);
            }
            // This expects the authority ".yunfangames.fileProvider", while toUri builds
            // ".dravilix.games.fileProvider". getUriForFile only works with the authority declared
            // in the manifest.
            if(!authorities.equals(context.getPackageName() + ".yunfangames.fileProvider")){
                Log.e("dravilix", authorities);
                commonDialg(context, "authorityr配置错误", "authority值"+authorities+"错误，应为"+context.getPackageName()+".yunfangames.fileProvider",true);
            }
            // The support FileProvider refuses to start when exported is true or
            // grantUriPermissions is false, so both are checked here.
            if(isexport){
                commonDialg(context, "exported值错误", "com.dravilix.gamesdk.versionupdates.YxFileProvider的exported值应为false",true);
            }
            if(!ispermission){
                commonDialg(context, "grantUriPermissions值错误", "com.dravilix.gamesdk.versionupdates.DravilixFileProvider的grantUriPermissions值应为true",true);
            }
            // The checks above run one after another without returning, so several dialogs can
            // stack. The XML check then runs even if earlier checks failed.
            xmlParser(context);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.toastShow(context,"Provider注册信息有误，请按照文档要求进行注册");
        }
    }

    /**
     * The dialog is cancelable, so back or an outside tap dismisses it without exiting.
     * AlertDialog needs an Activity context to show.
     */
    public static void commonDialg(final Context context, String title, String message,final boolean isExitApp){
        AlertDialog.Builder thisDialog = new AlertDialog.Builder(context);
        thisDialog.setTitle(title);
        thisDialog.setMessage(message);
        thisDialog.setCancelable(true);
        thisDialog.setNeutralButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isExitApp){
                    // Exiting finishes the activity held by YfSDK rather than the dialog's own
                    // context, and then ends the process.
                    YfSDK.getInstance().getContext().finish();
                    System.exit(0);
                }

            }
        });
        thisDialog.show();
    }

    public static void xmlParser(Context context){
        // The expected sequence of tag names and attribute tokens that the parsed file must
        // reproduce in the same order.
        List<String> xmlParserList = new ArrayList<String>();
        xmlParserList.add("resource");
        xmlParserList.add("paths");//不能更改该字段,要添加该节点
        xmlParserList.add("external-path");
        xmlParserList.add("name");
        xmlParserList.add("external");//不能更改该字段,要添加该节点
        xmlParserList.add("path");
        xmlParserList.add("dravilix/downloads/");//不能更改该字段
        List<String> xmlfanserList = new ArrayList<String>();
        //1.获取要解析的xml文件
        XmlResourceParser xmlpar = context.getResources().getXml(Utils.addRInfo("xml", "dravilix_paths"));
        try {
            //2.获取事件类型（当前标签的类型）
            int eventType = xmlpar.getEventType();
            while(eventType != XmlResourceParser.END_DOCUMENT){
                switch (eventType) {//（标签的类型）
                    case XmlResourceParser.START_DOCUMENT:
                        Log.i("dravilix", "xml解析开始");
                        break;
                    case XmlResourceParser.START_TAG:
                        //3.1获取xml文件的节点名
                        Log.e("dravilix", "当前标签为：" + xmlpar.getName());
                        // Every start tag name is recorded, so extra or reordered tags change the
                        // sequence.
                        xmlfanserList.add(xmlpar.getName());
                        if(xmlpar.getName().equals("external-path")){
                            //3.2获取标签属性的名字和值
                            xmlfanserList.add(xmlpar.getAttributeName(0));//n=0:name
                            xmlfanserList.add(xmlpar.getAttributeValue(0));
                            xmlfanserList.add(xmlpar.getAttributeName(1));//n=1:path
                            xmlfanserList.add(xmlpar.getAttributeValue(null, "path"));
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        break;

                    default:
                        break;
                }
                eventType = xmlpar.next();//跳到下一个标签
            }
            // Entries are compared one by one only when both lists have the same length. A list of
            // a different length shows no dialog.
            if(xmlParserList.size() == xmlfanserList.size()){
                for(int i = 0; i < xmlfanserList.size(); i ++){
                    if(!xmlfanserList.get(i).equals(xmlParserList.get(i))){
                        commonDialg(context, "xml文件被更改1", "xml/dravilix_paths.xml文件被更改",true);
                        return;
                    }
                }

            }
            return;
        }catch (XmlPullParserException e) {
            // A malformed document or a read error ends the walk and shows the exit dialog.
            commonDialg(context, "xml文件被更改2", "xml/dravilix_paths.xml文件被更改",true);
        } catch (IOException e) {
            commonDialg(context, "xml文件被更改3", "xml/dravilix_paths.xml文件被更改",true);
        }
    }
}
