/*
 * Single-callback interface notified once a load finishes.
 */
package com.dravilix.sdk.h5;

public interface WebViewLoadProcess {
    public void onLoadFinish();
}
