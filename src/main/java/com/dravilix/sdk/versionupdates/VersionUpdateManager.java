/*
 * Posts a "forcedUpdate" request through a lazily created shared instance and shows a
 * VersionUpdateDialog when the response asks for it. checkVersion stores the activity in a field,
 * and the asynchronous callback later uses that field to reach a fragment manager. As a result,
 * the activity from the most recent call is the one the dialog appears on. Response types 1 and 2
 * are the only ones that produce a prompt, and request errors are ignored.
 */
package com.dravilix.sdk.versionupdates;

import android.app.Activity;
import android.os.Bundle;

import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.VersionUpdateBean;

import java.io.File;

public class VersionUpdateManager {
    private File targetApkFile;
    private Activity context;

    private static VersionUpdateManager defaultInstance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static VersionUpdateManager getDefault() {
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 检查版本更新
     */
    public void checkVersion(final Activity context) {
        // Kept for the callback, so a second call made before the first response arrives redirects
        // that response to the newer activity.
        this.context = context;
        SDKHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("forcedUpdate")
                .build()
                .execute(new Callback<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    protected void onNext(VersionUpdateBean versionUpdateBean) {
                        // A missing data block, or any type other than 1 or 2, shows nothing.
                        if (versionUpdateBean.getData() != null && (versionUpdateBean.getData().getType() == 1 || versionUpdateBean.getData().getType() == 2)) {
                            showUpdateView(versionUpdateBean);
                        }
                    }

                    // Errors are dropped, so no prompt appears and the caller isn't told.
                    @Override
                    protected void onError(int errCode, String msg) {

                    }
                });
    }

    /**
     * 显示升级Dialog
     */
    private void showUpdateView(final VersionUpdateBean versionUpdateBean) {
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        Bundle args = new Bundle();
        args.putString(VersionUpdateDialog.TEXT, versionUpdateBean.getData().getText());
        args.putString(VersionUpdateDialog.URL, versionUpdateBean.getData().getUrl());
        args.putInt(VersionUpdateDialog.TYPE, versionUpdateBean.getData().getType());
        // Copies the response's download type so the dialog can choose between the browser and
        // in-app download paths.
        args.putInt(VersionUpdateDialog.DOWN_TYPE, versionUpdateBean.getData().getDown_type());
        dialog.setArguments(args);
        dialog.show(context.getFragmentManager(), "versionUpdateDialog");
    }
}
