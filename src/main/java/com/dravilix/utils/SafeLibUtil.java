package com.dravilix.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Device-environment check: reports the environment as JSON ("virtual" is "1" on an emulator)
 * to the caller's handler through onComplete.
 */
public class SafeLibUtil {

    public interface EnvListener {
        void onComplete(String envJson);
    }

    public static void env(Context context, InvocationHandler handler, ClassLoader classLoader) {
        // The listener is a proxy: each onComplete call goes to handler.invoke, with the proxy
        // class defined in classLoader.
        EnvListener listener = (EnvListener) Proxy.newProxyInstance(classLoader, new Class<?>[]{EnvListener.class}, handler);
        boolean virtual = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.MODEL.contains("Emulator") || Build.PRODUCT.contains("sdk");
        // Reported at once on the caller's thread; "virtual" is sent as a JSON string, not a
        // number.
        listener.onComplete("{\"virtual\":\"" + (virtual ? 1 : 0) + "\"}");
    }
}
