/*
 * Shows a prompt that can't be cancelled, built from fragment arguments holding a message, a URL,
 * a type and a download type. Confirm either opens the URL in a browser and adds a tips dialog, or
 * passes URL, type and text on to a DownLoadDialog. When type is 1, confirm then closes this
 * prompt. When type is 2 the back icon is hidden, so nothing in this class dismisses it. onStart
 * sizes the window from the screen's shorter side.
 */
package com.dravilix.sdk.versionupdates;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.sdk.dialog.BaseDialogFragment;
import com.dravilix.utils.Utils;

public class VersionUpdateDialog extends BaseDialogFragment {
    /**
     * Argument key: a value of 1 selects the browser path, and any other value selects the in-app
     * download dialog.
     */
    public static String DOWN_TYPE = "down_type";
    public static final String URL = "url";
    /**
     * Argument key: 1 lets confirm close this prompt, and 2 hides the back icon; the value is
     * forwarded unchanged to DownLoadDialog.
     */
    public static final String TYPE = "type";
    public static final String TEXT = "text";
    private TextView dravilix_tv_confirm;
    private TextView dravilix_tv_version_upgrade;
    private ImageView dravilix_iv_dialog_back;

    @Override
    public void initView(View view) {
        // Back press and outside touches are ignored, so only the views below decide when the
        // prompt closes.
        setCancelable(false);
        dravilix_tv_version_upgrade = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_version_upgrade"));
        dravilix_tv_version_upgrade.setText(getArguments().getString(TEXT));
        dravilix_tv_confirm = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_confirm"));
        dravilix_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (getArguments().getInt(DOWN_TYPE) == 1) {
                        openBrowser();
                    } else {
                        showDownLoaddialog();
                    }
                    // Dismissal follows the download choice, so with type 1 the next dialog is
                    // already committed before this one goes away.
                    if (getArguments().getInt(TYPE) == 1) {
                        dismissAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dravilix_iv_dialog_back = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_dialog_back"));
        dravilix_iv_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        // With type 2 neither the back icon nor confirm closes the prompt.
        if (getArguments().getInt(TYPE) == 2) {
            dravilix_iv_dialog_back.setVisibility(View.GONE);
        }
    }

    /**
     * 显示下载对话框
     */
    private void showDownLoaddialog() {
        DownLoadDialog dialog = new DownLoadDialog();
        Bundle args = new Bundle();
        // The download dialog receives the same url, type and text this prompt was given, so it
        // can apply the same type rules.
        args.putString(URL, getArguments().getString(URL));
        args.putInt(TYPE, getArguments().getInt(TYPE));
        args.putString(TEXT, getArguments().getString(TEXT));
        dialog.setArguments(args);
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "downLoadDialog");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 打开浏览器下载并显示提示框
     */
    private void openBrowser() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(getArguments().getString(URL));
            intent.setData(content_url);
            // If no activity can handle the URL, startActivity throws, and the catch below also
            // skips the tips dialog.
            getActivity().startActivity(intent);
            DownloadTipsDialog dialog = new DownloadTipsDialog();
            if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, "tipsDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The shorter side drives both dimensions: at 1920x1080 landscape, 1080 gives a
            // 972x864 window, and the 1080x1920 portrait case gives the same size.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.9), (int) (dm.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.widthPixels * 0.8));
            }
        }
    }

    @Override
    public String getLayoutId() {
        return "dravilix_view_versionundate";
    }
}
