/*
 * Callbacks for the outcome of X5 initialization: success, failure or core installed.
 */
package com.x5.x5webview;

public interface X5InitListener {
    void onInitSuccess();

    void onInitFail();

    void onX5CoreInstalled();
}
