/*
 * Carries one request's URL, tag, form params, encoded body string and headers, taken either from
 * a ParamsBean or from direct arguments. Every constructor throws IllegalArgumentException when
 * the url is null. setMethod returns this so it can be chained before build, which wraps the
 * request and its method in a RequestCall.
 */
package com.dravilix.sdk.net.http;

import java.util.Map;

public class HttpRequest {

    protected String url;
    /**
     * Body string that PostFormBuilder prepares: either plain key=value pairs or data= followed by
     * the encrypted payload.
     */
    protected String mParameters;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    /**
     * Stays 0 until setMethod is called; build passes it on unchanged.
     */
    protected int method;
    /**
     * Set only by the ParamsBean constructor; it stays null for the others.
     */
    protected ParamsBean paramsBean;
    protected boolean isShowProDia = false;

    /**
     * The fields are copied before the check, but a ParamsBean without a url still ends in
     * IllegalArgumentException.
     */
    protected HttpRequest(ParamsBean paramsBean) {
        this.paramsBean = paramsBean;
        this.url = paramsBean.getUrl();
        this.tag = paramsBean.getTag();
        this.params = paramsBean.getParams();
        this.headers = paramsBean.getHeaders();
        this.mParameters = paramsBean.getmParameters();
        if (paramsBean.getUrl() == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
    }

    protected HttpRequest(String url, Object tag, Map<String, String> params, String mParameters, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.mParameters = mParameters;

        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
    }

    /**
     * The only constructor that sets isShowProDia; the others leave it false.
     */
    public HttpRequest(String url, Object tag, Map<String, String> params, String mParameters, Map<String, String> headers,boolean isShowProDia) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.mParameters = mParameters;
        this.isShowProDia = isShowProDia;

        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
    }


    /**
     * Leaves mParameters null.
     */
    protected HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;

        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
    }

    public HttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this, method);
    }
}
