/*
 * onAfter is the entry point: a null or empty response becomes onFailure with code 10010, and any
 * other response is passed to onSucceed. onErrorReportCode is an empty hook.
 */
package com.dravilix.sdk.net.http;

import android.text.TextUtils;

public abstract class CommomCallBack {
    public abstract void onSucceed(String response, String reqBodyparams, HttpRequest request);

    public void onErrorReportCode(int code, String response){

    }

    public abstract void onFailure(int errorCode, String msg);

    public void onAfter(String response, String reqBodyparams, HttpRequest request) {

        if (response == null || TextUtils.isEmpty(response)) {
            onFailure(10010, "数据异常:json is null");
        } else {
            onSucceed(response, reqBodyparams, request);
        }
    }
}
