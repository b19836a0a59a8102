package com.dravilix.sdk.okhttps;

/**
 * Result of one OkHttpManger request, delivered on the main thread.
 */
public abstract class YfCallBack {

    /**
     * Called once per request with the whole reply text, and only for a 2xx status.
     */
    public abstract void onResponse(String response);

    public abstract void onFail(Exception e);

    /**
     * statusCode is the HTTP status of a non-2xx reply, or -1 when the request never got a reply.
     */
    public abstract void onFail(Exception e, int statusCode);
}
