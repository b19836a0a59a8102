package com.dravilix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's saved settings (SharedPreferences file "dravilix_info"). Writes are committed at once,
 * so a value put just before the process dies is kept.
 */
public class SPUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constants.DRAVILIX_INFO, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text, so null becomes
            // "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    /**
     * The saved value of key, read with the type of defaultValue; defaultValue when absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            // The stored type must match defaultValue's type, or SharedPreferences throws
            // ClassCastException.
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null or other default reads as a String; a default that is not a String throws
        // ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static <T> void putList(Context context, String key, List<T> list) {
        // Stored as one JSON string under key, replacing the whole previous list.
        put(context, key, JsonUtils.toJson(list));
    }

    /**
     * The list saved under key; an empty list when nothing (or nothing readable) is saved.
     */
    public static <T> List<T> getList(Context context, String key, Class<T> clazz) {
        String json = sp(context).getString(key, "");
        if (!TextUtils.isEmpty(json)) {
            // TypeToken keeps clazz as the element type, so elements come back as T rather than as
            // Gson maps.
            List<T> list = (List<T>) JsonUtils.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            if (list != null) {
                return list;
            }
        }
        // A new mutable list, so callers may add to it and save it back.
        return new ArrayList<>();
    }
}
