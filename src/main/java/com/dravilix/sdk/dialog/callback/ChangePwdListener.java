/*
 * Callback interface with one no-argument method that implementers override to receive a
 * notification.
 */
package com.dravilix.sdk.dialog.callback;

public interface ChangePwdListener {
    void changePsdSucceed();
}
