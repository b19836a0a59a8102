/*
 * Callback interface with two no-argument notifications that implementers override separately.
 */
package com.dravilix.sdk.dialog.callback;

public interface SwiAccountCallBack {
    void swiAccount();

    void timeOutLogin();
}
