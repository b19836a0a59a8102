/*
 * Mutable carrier filled through setters; each field stays null, or false, until it is set.
 */
package com.dravilix.sdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * What a builder hands to HttpRequest: url, params, the encoded body and the dialog settings.
 */
public class ParamsBean {
    private String url;
    private Object tag;
    /**
     * The map reference is stored as given, so later changes made by the caller show through here.
     */
    private Map<String, String> params;
    private Map<String, String> headers;
    /**
     * Encoded body or query string; GetBuilder sets it to an empty string, so its GET carries no
     * encoded parameters.
     */
    private String mParameters;
    private Activity mActivity;
    private boolean showprogressDia;
    private String diaMsg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getmParameters() {
        return mParameters;
    }

    public void setmParameters(String mParameters) {
        this.mParameters = mParameters;
    }

    /**
     * mActivity, showprogressDia and diaMsg have setters but no getters here, so a ParamsBean's
     * methods cannot return them.
     */
    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setShowprogressDia(boolean showprogressDia) {
        this.showprogressDia = showprogressDia;
    }

    public void setDiaMsg(String diaMsg) {
        this.diaMsg = diaMsg;
    }
}
