package com.dravilix.utils;

import android.content.Context;

import java.lang.reflect.InvocationHandler;

public class SafeLibUtil {

    public static void env(Context context, InvocationHandler handler, ClassLoader classLoader) {
        // The optional environment-check library is not bundled with this SDK, so there is nothing to start.
    }
}
