/*
 * Declares the hooks a component gets from its host activity: the usual lifecycle steps, back
 * press, activity and permission results and new intents. Create, resume, pause, activity result
 * and new intent each also have an onLaunch variant. The interface itself sets no call order, and
 * ActivityCallbackAdapter gives empty bodies for all of them.
 */
package com.dravilix.gather.callback;

import android.app.Activity;
import android.content.Intent;

public interface BaseActivityCallback
{
    void onCreate(Activity activity);

    void onLaunchCreate(Activity activity);

    void onStart(Activity activity);

    void onLaunchResume(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onLaunchPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onBackPressed(Activity activity);

    void onActivityResult(Activity activity, int requestcode, int resultcode, Intent data);

    void onLaunchActivityResult(Activity activity, int requestcode, int resultcode, Intent data);

    void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantResult);

    void onNewIntent(Intent data);

    void onLaunchNewIntent(Intent data);
}
