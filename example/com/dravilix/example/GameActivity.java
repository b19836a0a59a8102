/*
 * Init is started from onCreate, and login is started only from inside the init callback, so the
 * two never run out of order. Every other override below calls super first and then passes its own
 * arguments to the YfAPI method of the same name. The SDKCallBack passed to initSDK is the only
 * place this activity hears about login, logout, pay and exit results, and it only logs them.
 */
package com.dravilix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dravilix.gather.callback.SDKCallBack;
import com.dravilix.gather.connect.YfAPI;
import com.dravilix.sdk.net.model.SDKUser;

/**
 * The host game's activity, the one SplashActivity starts: it initialises the SDK, logs in once
 * init succeeds, and forwards its lifecycle to YfAPI.
 */
public class GameActivity extends Activity {

    private static final String TAG = "game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // YfAPI gets the activity through onCreate before initSDK is called, so the SDK already
        // holds it when init starts.
        YfAPI.getInstance().onCreate(this);
        YfAPI.getInstance().initSDK(this, new SDKCallBack() {
            @Override
            public void onInitResult(int code) {
                Log.i(TAG, "onInitResult " + code);
                // Only init code 1 leads on to login. With any other code the result is only
                // logged, and nothing here tries init again.
                if (code == 1) {
                    YfAPI.getInstance().login(GameActivity.this);
                }
            }

            @Override
            public void onLoginResult(SDKUser user) {
                // Logs the id and name of the logged-in user. This activity keeps no other
                // reference to the user.
                Log.i(TAG, "onLoginResult " + user.getUserID() + " " + user.getUsername());
            }

            @Override
            public void onLogoutResult(int code) {
                Log.i(TAG, "onLogoutResult " + code);
            }

            @Override
            public void onPayResult(int code) {
                Log.i(TAG, "onPayResult " + code);
            }

            @Override
            public void onExitResult(boolean result) {
                Log.i(TAG, "onExitResult " + result);
            }
        });
    }

    /**
     * Each lifecycle override calls super before YfAPI, so the SDK sees each event after the
     * platform has handled it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        YfAPI.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YfAPI.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YfAPI.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YfAPI.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YfAPI.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YfAPI.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed starts finishing the activity, so YfAPI is told about the
        // back press after that has begun.
        super.onBackPressed();
        YfAPI.getInstance().onBackPressed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YfAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YfAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YfAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
