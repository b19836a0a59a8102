package com.dravilix.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dravilix.sdk.net.model.LoginInfo;

import java.util.Iterator;
import java.util.List;

/**
 * Saved accounts (oldest first) and the last account logged in with.
 */
public class LoginInfoUtils {
    private static final String YF_LAST_LOGININFO = "YF_LAST_LOGININFO";

    public static List<LoginInfo> getAppLoginInfoList(Context context) {
        return SPUtils.getList(context, Constants.YF_LOGININFO, LoginInfo.class);
    }

    /**
     * Saves info at the end of the list, replacing a saved entry with the same user name.
     */
    public static void addAppLoginInfo(Context context, LoginInfo info) {
        // getList never returns null, so the list can be changed here directly; info must not be
        // null.
        List<LoginInfo> list = getAppLoginInfoList(context);
        // Removing before adding moves a re-saved account to the end, keeping the list ordered by
        // last save.
        remove(list, info.getU());
        list.add(info);
        SPUtils.putList(context, Constants.YF_LOGININFO, list);
    }

    /**
     * Removes the saved entry with the user name of info (the password is not compared).
     */
    public static void delAppLoginInfo(Context context, LoginInfo info) {
        List<LoginInfo> list = getAppLoginInfoList(context);
        // Only the user name is matched, and every entry with that name is removed.
        remove(list, info.getU());
        SPUtils.putList(context, Constants.YF_LOGININFO, list);
    }

    /**
     * The saved last login if its user name is still in list, else the last element of list;
     * null for an empty list.
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // An absent or unreadable value parses to null and falls through to the list's last
        // element.
        LoginInfo last = (LoginInfo) JsonUtils.fromJson((String) SPUtils.get(context, YF_LAST_LOGININFO, ""), LoginInfo.class);
        if (last != null) {
            for (LoginInfo info : list) {
                if (TextUtils.equals(info.getU(), last.getU())) {
                    // Returns the stored copy rather than the list entry, so its other fields may
                    // differ from the list's.
                    return last;
                }
            }
        }
        return list.get(list.size() - 1);
    }

    public static void setLastLoginInfo(Context context, LoginInfo info) {
        SPUtils.put(context, YF_LAST_LOGININFO, JsonUtils.toJson(info));
    }

    /**
     * Removes every match, not just the first; a null u matches entries whose user name is null.
     */
    private static void remove(List<LoginInfo> list, String u) {
        Iterator<LoginInfo> it = list.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getU(), u)) {
                it.remove();
            }
        }
    }
}
