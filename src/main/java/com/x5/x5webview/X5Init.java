/*
 * Starts X5 engine initialization and reports at most one result to an X5InitListener. A
 * ten-second timer reports failure, while QbSdk's onViewInitFinished reports success or failure.
 * The shared isInited flag lets whichever path runs first report and makes the other do nothing.
 * It also allows core download on non-Wi-Fi networks and registers a TbsListener that reports
 * onX5CoreInstalled at most once.
 */
package com.x5.x5webview;

import android.app.Activity;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

public class X5Init {
    private Activity mActivity;
    private boolean isShowDialog;
    /**
     * Set by whichever of the timeout or the engine callback runs first; it stops the other from
     * reporting again.
     */
    private boolean isInited;
    private String dialogMsg;

    /**
     * Copies only the activity from the builder.
     */
    public X5Init(X5InitBuilder x5InitBuilder){
        mActivity=x5InitBuilder.mActivity;
    }

    /**
     * The timer starts before initX5Environment, so the ten-second limit also covers the engine
     * start-up.
     */
    public void init(final X5InitListener callback){
        new TimerUtil().startTimer(new Runnable() {
            @Override
            public void run() {
                // If the engine has not reported by now, failure is reported here and a later
                // onViewInitFinished is ignored.
                if(!isInited){
                    isInited=true;
                    if(callback!=null){
                        Log.i("dravilix","X5初始化失败,调用原生webview");
                        callback.onInitFail();
                    }
                }
            }
        },1000*10);
        //x5内核初始化接口
        QbSdk.setDownloadWithoutWifi(true);//允许在非WiFi网络环境下进行内核下载
        setX5coreDownloadlistener(callback);//x5内核下载监听
        Log.i("dravilix","isInited is "+isInited);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isSuccess) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.i("dravilix", " onViewInitFinished is " + isSuccess+"  x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核");
                // A result was already reported, usually by the timeout, so this one is dropped.
                if(isInited){

                }else{
                    isInited=true;
                    if(isSuccess==true){
                        if(callback!=null){
                            Log.i("dravilix","x5內核初始化成功");
                            callback.onInitSuccess();
                        }
                    }else{
                        if(callback!=null){
                            Log.i("dravilix","x5內核初始化不成功, x5内部自动切换到原生webview");
                            callback.onInitFail();
                        }
                    }
                }

            }

            @Override
            public void onCoreInitFinished() {
                Log.i("dravilix","X5 QbSdk onCoreInitFinished");
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(mActivity.getApplicationContext(), cb);
    }

    /**
     * x5内核下载监听
     * @param callback
     */
    private void setX5coreDownloadlistener( final X5InitListener callback){
        // Listener state lives in this anonymous object. onDownloadFinish sets the progress to
        // 100, and the first onInstallFinish reports onX5CoreInstalled only if a download finished
        // before it. Later installs never report.
        QbSdk.setTbsListener(new TbsListener() {

            private boolean isInstallFinish=false;
            private int downLoadProgress=0;
            @Override
            public void onDownloadFinish(int i) {
                //tbs内核下载完成回调
                Log.i("dravilix","X5 core download onDownloadFinish i = "+i);
                downLoadProgress=100;
            }

            boolean hasCallbacked=false;
            @Override
            public void onInstallFinish(int i) {
                //内核安装完成回调
                Log.i("dravilix","X5 core download onInstallFinish");
                isInstallFinish=true;
                if(hasCallbacked==false){
                    hasCallbacked=true;
                    // isInstallFinish was just set to true, so this reduces to downLoadProgress
                    // being 100 and the callback being non-null.
                    if(isInstallFinish==true&&downLoadProgress==100&&callback!=null){
                        callback.onX5CoreInstalled();
                    }
                    else{
                    }
                }
            }

            @Override
            public void onDownloadProgress(int i) {
                //下载进度监听
                Log.i("dravilix","X5 core download onDownloadProgress is "+i);
                if(hasCallbacked==false){
                    if(isInstallFinish==true){
                    }else{
                    }
                }
            }
        });
    }

}
