/*
 * Fluent setters store the URL, tag, params, headers and progress-dialog choice in protected
 * fields and return this, so calls can be chained. A subclass's build() reads those fields to make
 * a RequestCall. The params and headers maps are created lazily by the add methods and stay null
 * until something is set.
 */
package com.dravilix.sdk.net.http;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the request builders: holds what a request is made of; subclasses build it.
 */
public abstract class HttpRequestBuilder {
    protected String url;
    protected Object tag;
    /**
     * params(...) replaces this map wholesale with the caller's own map, so a later addParams
     * writes into that caller-owned map.
     */
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected Activity mActivity;
    protected boolean isShowprogressDia;

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Shorthand for the "do" key; a second call overwrites the first, since the map keeps one
     * value per key.
     */
    public HttpRequestBuilder addDo(String Do) {
        return addParams("do", Do);
    }

    public HttpRequestBuilder addParams(String key, String val) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Putting the same key again replaces the earlier value.
        params.put(key, val);
        return this;
    }

    public HttpRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public HttpRequestBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    public abstract RequestCall build();

    /**
     * Stores the activity together with the flag; build() decides what to do with them.
     */
    public HttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = activity;
        return this;
    }

    /**
     * msg is accepted but not stored, so this call behaves exactly like the two-argument overload.
     */
    public HttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity, String msg) {
        return isShowprogressDia(isShowprogressDia, activity);
    }
}
