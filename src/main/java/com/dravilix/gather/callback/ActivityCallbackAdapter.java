/*
 * Gives a do-nothing body for every BaseActivityCallback method, so a subclass can override only
 * the lifecycle, result, permission and intent hooks it needs. Each method returns at once without
 * reading its arguments.
 */
package com.dravilix.gather.callback;

import android.app.Activity;
import android.content.Intent;

/**
 * Not abstract, so it can also be created directly as a listener that ignores every event.
 */
public class ActivityCallbackAdapter implements BaseActivityCallback {

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onLaunchCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onLaunchResume(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onLaunchPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestcode, int resultcode, Intent data) {

    }

    @Override
    public void onLaunchActivityResult(Activity activity, int requestcode, int resultcode, Intent data) {

    }

    /**
     * Unlike the other hooks, the permission result carries no Activity, so an override that needs
     * one must keep its own reference.
     */
    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantResult) {

    }

    @Override
    public void onNewIntent(Intent data) {

    }

    @Override
    public void onLaunchNewIntent(Intent data) {

    }
}
