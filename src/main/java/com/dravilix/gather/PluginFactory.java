/*
 * Lazily created singleton that builds plugin objects by reflection. It maps a plugin type code to
 * a class name, then calls that class's constructor taking an Activity, passing YfSDK's stored
 * context. Any lookup or construction failure is logged and yields null.
 */
package com.dravilix.gather;

import android.app.Activity;

import com.dravilix.gather.callback.Pay;
import com.dravilix.gather.callback.User;
import com.dravilix.utils.LogUtil;

public class PluginFactory {
    private static PluginFactory instance;

    private PluginFactory() {
    }

    // 用于获取单例对象
    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    // 根据类型通过反射创建插件实例
    public Object initPlugin(int type) {
        Class<?> myClass = null;
        try {
            if (type == User.PLUGIN_TYPE) {
                LogUtil.e("dravilix", "init TUser");
                myClass = Class.forName("com.dravilix.gather.third.TUser");
            } else if (type == Pay.PLUGIN_TYPE) {
                LogUtil.e("dravilix", "init TPay");
                myClass = Class.forName("com.dravilix.gather.third.TPay");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // YfSDK.getInstance().getContext() is the Activity stored by YfSDK.init, or null
            // before that call. For a type matching neither constant, myClass stays null, the
            // resulting exception is caught below, and null is returned.
            return myClass.getDeclaredConstructor(Activity.class).newInstance(YfSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.e("dravilix", "Exception" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
