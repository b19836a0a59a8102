/*
 * Single-method callback interface; implementers receive one no-argument notification.
 */
package com.dravilix.sdk.dialog.callback;

public interface LogoutListener {
    void logOut();
}
