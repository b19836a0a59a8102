/*
 * Reads and writes lists of domain URLs through SPUtils under a caller-supplied key. The two
 * public constants hold strings equal to their own names.
 */
package com.dravilix.sdk.domain;

import android.content.Context;

import com.dravilix.utils.SPUtils;

import java.util.List;

public class DomainUtils {
    public static String APP_DOMAIN = "APP_DOMAIN";
    public static String TJ_DOMAIN = "TJ_DOMAIN";

    public static <T> List<T> getDomainUrls(Context context, String key, Class<T> clazz) {
        return SPUtils.getList(context, key, clazz);
    }

    public static void setDomainUrls(Context context, List<String> domainUrls, String key) {
        SPUtils.putList(context, key, domainUrls);
    }
}
