/*
 * Shows an update dialog that downloads an APK through the DownLoadUtils singleton, shows percent,
 * size and speed, and starts installation once the download succeeds. initView reads the "text"
 * and "url" arguments, binds the views, registers a network observer and then starts the first
 * download. A failed download sets isDownLoadFail, and the next connect event clears it and
 * retries the same URL. The close icon stops the connection and unregisters the observer before
 * dismissing, and onDestroy unregisters it as well.
 */
package com.dravilix.sdk.versionupdates;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.components.NetStateReceiver;
import com.dravilix.sdk.dialog.BaseDialogFragment;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;

public class DownLoadDialog extends BaseDialogFragment implements View.OnClickListener{


    protected NetStateReceiver.NetChangeObserver mNetChangeObserver;
    /**
     * Set by a failed result and cleared by the next connect event, so each failure triggers at
     * most one retry.
     */
    private boolean isDownLoadFail;

    private LoadingProgress dravilix_progress;
    private TextView dravilix_tv_confirm;
    private TextView dravilix_tv_hint;
    private String textHint;
    private TextView dravilix_tv_top_title;
    private TextView dravilix_tv_percent;
    /**
     * Taken from the first progress callback and passed to installApk. It stays null when the file
     * was already complete, because that path reports success without any progress, so installApk
     * falls back to the file DownLoadUtils last opened.
     */
    private File apkFile;
    private String apkName;
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_speed;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_download";
    }

    @Override
    public void initView(View mView) {
        getArguments().getInt("type");
        String hinttext = getArguments().getString("text");
        String url;

        dravilix_progress = (LoadingProgress) mView.findViewById(Utils.addRInfo("id", "dravilix_progress"));
        dravilix_tv_confirm = (TextView) mView.findViewById(Utils.addRInfo("id", "dravilix_tv_confirm"));
        dravilix_tv_hint = (TextView) mView.findViewById(Utils.addRInfo("id", "dravilix_tv_hint"));
        dravilix_tv_hint.setText("为了更好的游戏体验，请更新最新版本");
        dravilix_tv_top_title = (TextView) mView.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        dravilix_tv_percent = (TextView) mView.findViewById(Utils.addRInfo("id", "dravilix_tv_percent"));
        dravilix_speed = (TextView) mView.findViewById(Utils.addRInfo("id", "dravilix_speed"));
        dravilix_speed.setVisibility(View.GONE);
        // 确定选项
        dravilix_tv_confirm.setOnClickListener(this);
        // With cancel turned off, back presses and outside touches do not dismiss the dialog.
        setCancelable(false);
        url = getArguments().getString("url");

        dravilix_iv_close_dia = (ImageView) mView.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);

        textHint = hinttext;
        dravilix_tv_hint.setText(textHint);

        // The observer captures the local url, so a retry after reconnecting asks for the same
        // file, and DownLoadUtils resumes from the bytes already on disk.
        mNetChangeObserver = new NetStateReceiver.NetChangeObserver() {
            @Override
            public void onNetConnected(int netType) {
                LogUtil.e("有网了");
                if (isDownLoadFail) {
                    isDownLoadFail = false;
                    downLoad(url);
                }

            }

            @Override
            public void onNetDisConnect() {
                LogUtil.e("断网了");
            }
        };
        LogUtil.e("注册网络广播");
        NetStateReceiver.registerObserver(mNetChangeObserver);
        // Started only after the observer is registered, so a failure from this first attempt can
        // still be retried on the next connect event.
        downLoad(url);
    }

    /**
     * 下载文件
     */
    private void downLoad(final String url) {
        // DownLoadUtils posts every callback to the main thread, so these methods update the views
        // directly.
        DownLoadUtils.getInstance().downLoadFile(getActivity(),url, new DownLoadProgress() {
            @Override
            public void onResult(boolean isSuccess) {
                LogUtil.e("onResult : " + isSuccess);
                if (isSuccess) {
                    dravilix_tv_confirm.setVisibility(View.VISIBLE);
                    dravilix_tv_percent.setVisibility(View.GONE);
                    dravilix_progress.setVisibility(View.GONE);
                    dravilix_speed.setVisibility(View.GONE);
                    // Installs straight away; the confirm button made visible above lets the user
                    // start the install again.
                    DownLoadUtils.getInstance().installApk(getActivity(),apkFile);
                } else {
                    isDownLoadFail = true;
                    // Clears the speed label because the speed sampler stops once a failure marks
                    // the download finished.
                    dravilix_speed.setText("0kb/s");
                }
            }

            @Override
            public void onProgress(int percent, File file, String fileName, long downloadLength, long totalLength) {
                // Only the first report sets these, since later reports pass the same file and
                // name.
                if(apkFile == null){
                    apkFile = file;
                }
                if(apkName == null){
                    apkName = fileName;
                }
                dravilix_progress.setProgress(percent);
                dravilix_tv_percent.setText(percent+"%");
                DecimalFormat df = new DecimalFormat(".00");
                // Byte counts are divided by 1,000,000 and formatted with two decimals. For
                // example, 1,500,000 of 20,000,000 bytes shows 1.50MB/20.00MB, and with this
                // pattern values under 1 MB print without a leading zero (.50).
                dravilix_tv_top_title.setText("正在更新："+df.format((double) downloadLength / 1000000)+"MB/"+df.format((double) totalLength / 1000000)+"MB");
            }

            @Override
            public void onSpeed(int speed) {
                dravilix_speed.setText(speed+"kb/s");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // apkFile may still be null here, in which case installApk uses the file DownLoadUtils
        // last created.
        if(view == dravilix_tv_confirm){
            DownLoadUtils.getInstance().installApk(getActivity(),apkFile);

        }else if(view == dravilix_iv_close_dia){
            // stopConnect only disconnects after the connection has a 200 or 206 response.
            DownLoadUtils.getInstance().stopConnect();
            NetStateReceiver.removeObserver(mNetChangeObserver);
            dismissAllowingStateLoss();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        NetStateReceiver.removeObserver(mNetChangeObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics outMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // 设置宽高
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sizes the dialog from the shorter screen side at a 3:2 ratio. For example, 1080x1920
            // portrait gives 972x648, and 1920x1080 landscape gives the same.
            if (outMetrics.widthPixels > outMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (outMetrics.heightPixels * 0.9), (int) (outMetrics.heightPixels * 0.6));
            } else {
                getDialog().getWindow().setLayout((int) (outMetrics.widthPixels * 0.9), (int) (outMetrics.widthPixels * 0.6));
            }
        }
    }
}
