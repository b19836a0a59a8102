/*
 * Lazily created singleton with one method for each tracked moment: app and activity lifecycle,
 * oaid, privacy consent, permission results, login, register, order and pay. Each method builds a
 * short text from its arguments and hands it to report, which writes it through LogUtil at info
 * level under the "dravilix" tag. The methods keep no state, so callers only need getDefault() and
 * can call them in any order.
 */
package com.dravilix.mediareport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dravilix.sdk.net.model.LoginResult;
import com.dravilix.sdk.net.model.PayParams;
import com.dravilix.utils.LogUtil;

import java.util.List;

/**
 * Media (ad-attribution) report points of the SDK. The attribution SDKs of the ad channels are
 * ad services and are not bundled, so every report here only logs the event it stands for.
 */
public class MediaReportUtils {
    private static MediaReportUtils instance;

    private MediaReportUtils() {
    }

    public static MediaReportUtils getDefault() {
        if (instance == null) {
            instance = new MediaReportUtils();
        }
        return instance;
    }

    /**
     * Every event passes through this one method, so a change here affects all of them at once.
     */
    private void report(String event) {
        LogUtil.i("dravilix", "media report: " + event);
    }

    public void initReportOnAppCretea(Application application) {
        report("app create");
    }

    public void onFirstActResumeReport(Activity activity) {
        report("first activity resume");
    }

    public void onFirstActPauseReport(Activity activity) {
        report("first activity pause");
    }

    public void initReportOnActCreate(Activity activity) {
        report("activity create");
    }

    public void onGetOaid(String oaid) {
        // The oaid is logged as given, and a null value prints as "null".
        report("oaid " + oaid);
    }

    public void onAgreeYinsiXieyi() {
        report("agree privacy");
    }

    public void onRequestPermissionsResultReport(List<String> granted, List<String> denied) {
        // Lists print in List.toString form, such as "[a, b]", and a null list prints as "null".
        report("permissions granted " + granted + " denied " + denied);
    }

    public void onResumeReport(Activity activity) {
        report("resume");
    }

    public void onPauseReport(Activity activity) {
        report("pause");
    }

    public void onNewIntentReport(Intent intent) {
        report("new intent");
    }

    public void onStopReport() {
        report("stop");
    }

    public void onDestroyReport() {
        report("destroy");
    }

    public void onRestartReport() {
        report("restart");
    }

    public void onExitResult() {
        report("exit");
    }

    public void onPayReport(PayParams payParams, String orderId, boolean isSuccess) {
        // A null payParams leaves only the order and the outcome, as in "pay  order 42 success
        // true" with two spaces. Otherwise the product id and price come first, as in "pay p1
        // price 6 order 42 success true".
        report("pay " + (payParams == null ? "" : payParams.getProductId() + " price " + payParams.getPrice()) + " order " + orderId + " success " + isSuccess);
    }

    public void getOrederReport(PayParams payParams, Activity activity) {
        report("order " + (payParams == null ? "" : payParams.getProductId() + " price " + payParams.getPrice()));
    }

    public void onLoginReport(LoginResult loginResult) {
        // A null result logs "login " with nothing after it.
        report("login " + (loginResult == null ? "" : loginResult.getUid()));
    }

    public void onRegisterSuccReport(Activity activity, String uname) {
        report("register " + uname);
    }

    public void onEventReport(String event) {
        report("event " + event);
    }
}
