/*
 * Process-wide singleton that holds the Application, the current Activity, the result listener, a
 * lifecycle callback and the current SDKUser. onAppCreate stores the Application and, if
 * com.dravilix.components.AppInterface can be loaded reflectively, forwards onAppCreate to it.
 * init stores the Activity and then initialises the user and pay plugins. The remaining lifecycle
 * methods relay host Activity events to activityCallback when one is set, and onResult relays
 * result codes to the listener.
 */
package com.dravilix.gather;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dravilix.components.BaseAppInterface;
import com.dravilix.gather.callback.BaseActivityCallback;
import com.dravilix.gather.callback.CodeResultListener;
import com.dravilix.gather.plugin.PayPlugin;
import com.dravilix.gather.plugin.UserPlugin;
import com.dravilix.sdk.net.model.SDKUser;
import com.dravilix.utils.LogUtil;

public class YfSDK {
    private static YfSDK instance;
    public Application application;
    /**
     * The Activity passed to init; PluginFactory.initPlugin hands it to plugin constructors.
     */
    private Activity context;
    private CodeResultListener listener;
    /**
     * Receiver for the relayed lifecycle events; while it is null, every relay method below does
     * nothing.
     */
    private BaseActivityCallback activityCallback;

    private String sdkUserID = null;
    private SDKUser user = null;

    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread whichever
     * thread calls runOnMainThread.
     */
    private Handler mainThreadHandler;

    private YfSDK() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    // 用于获取单例对象
    public static YfSDK getInstance() {
        if (instance == null) {
            instance = new YfSDK();
        }
        return instance;
    }

    public void setSDKListener(CodeResultListener listener) {
        this.listener = listener;

    }

    public void setActivityCallback(BaseActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void setSdkUserID(SDKUser user){
        this.user = user;
    }

    public Application getApplication() {
        return application;
    }

    public void setUser(SDKUser user) {
        this.user = user;
    }


    public String getSDKUserID() {
        return sdkUserID;
    }

    public SDKUser getSDKUser() {return user;}

    /**
     * Afterwards getSDKUser returns null until setUser is called again.
     */
    public void setUserNull(){
        user = null;
    }

    public void onAppCreate(Application application) {
        this.application = application;
        BaseAppInterface baseAppInterface = null;
        LogUtil.e("media", "initOnAppCretea  interface : " + baseAppInterface);
        // getInterface returns null when the class cannot be found or instantiated, and in that
        // case the application-create step is skipped.
        baseAppInterface = getInterface();
        if (baseAppInterface != null) {
            baseAppInterface.onAppCreate(application);
        }
    }

    /**
     * Loads com.dravilix.components.AppInterface by name and creates it with its no-argument
     * constructor. Lookup, instantiation and access failures are logged and give null.
     */
    private BaseAppInterface getInterface() {
            BaseAppInterface baseAppInterface = null;
            try {
                Class<?> myClass = Class.forName("com.dravilix.components.AppInterface");
                baseAppInterface = (BaseAppInterface) myClass.newInstance();
            } catch (ClassNotFoundException e) {
                LogUtil.e("dravilix", "ClassNotFoundException:" + e.getMessage());
                e.printStackTrace();
            } catch (InstantiationException e) {
                LogUtil.e("dravilix", "InstantiationException:" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                LogUtil.e("dravilix", "InstantiationException:" + e.getMessage());
                e.printStackTrace();
            }
            return baseAppInterface;
    }


    public void init(Activity context) {
        // The activity is stored before the plugins are initialised, and PluginFactory.initPlugin
        // passes getContext() to plugin constructors. If UserPlugin init throws, PayPlugin init is
        // skipped, because both calls share one try block.
        this.context = context;
        try {
            UserPlugin.getInstance().init();
            PayPlugin.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runOnMainThread(Activity context, Runnable action) {
        // mainThreadHandler is created in the constructor, so the action is posted to the main
        // looper, and the context argument is consulted only when no handler exists.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(action);
        } else {
            if (context != null) {
                context.runOnUiThread(action);
                context.runOnUiThread(action);
            } else {
                this.context.runOnUiThread(action);
            }
        }
    }

    public Activity getContext() {
        return context;
    }


    public void onResult(int code, String msg) {
        // setSDKListener must have been called before any result is reported.
        this.listener.onResult(code, msg);
    }

    public void onCreate(Activity activity) {
        // Each lifecycle method from here on forwards to the matching activityCallback method only
        // when a callback was registered with setActivityCallback. The Launch variants go to
        // separate callback methods, such as onLaunchCreate and onLaunchNewIntent.
        if (activityCallback != null) {
            activityCallback.onCreate(activity);
        }
    }

    public void onLaunchCreate(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onLaunchCreate(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onLaunchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onLaunchActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onBackPressed(activity);
        }
    }

    public void onStart(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onPause(activity);
        }
    }

    public void onLaunchPause(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onLaunchPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onResume(activity);
        }
    }

    public void onLaunchResume(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onLaunchResume(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onLaunchOnNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onLaunchNewIntent(intent);
        }
    }

    public void onStop(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onDestroy(activity);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity){
        if (activityCallback != null) {
            activityCallback.onRestart(activity);
        }
    }

}
