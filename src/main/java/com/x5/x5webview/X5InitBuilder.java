/*
 * Holds the Activity in a package-private field and passes itself to X5Init on build.
 */
package com.x5.x5webview;

import android.app.Activity;

public class X5InitBuilder {
    Activity mActivity;

    public X5InitBuilder(Activity activity) {
        this.mActivity = activity;
    }

    public X5Init build() {
        return new X5Init(this);
    }
}
