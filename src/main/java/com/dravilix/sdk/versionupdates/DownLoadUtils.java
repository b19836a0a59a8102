/*
 * Downloads a file over HTTP on a background thread into dravilix/downloads under external
 * storage, resuming a partial file with a Range request, and installs an APK through an
 * ACTION_VIEW intent. downLoadFile starts the worker that runs download. download updates the
 * shared length, progress and finish fields, which a second thread started by getDownLoasSpeed
 * reads once a second. All callbacks are posted to the main thread through YfSDK.runOnMainThread.
 * The one shared instance holds the current connection, so stopConnect can reach it from the UI,
 * and the finally block clears it so the next download opens a new one.
 */
package com.dravilix.sdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dravilix.gather.YfSDK;
import com.dravilix.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载工具类
 */
public class DownLoadUtils {

    /**
     * Created lazily by getInstance and shared by every caller, so all downloads share the same
     * state fields.
     */
    private static DownLoadUtils downloadutils;
    /**
     * Total size from Content-Length, which HttpURLConnection reports as -1 when the server sends
     * none.
     */
    private double FileLength;
    private File file;
    private HttpURLConnection mConn;
    private DownLoadProgress mProgress;
    private  int percent ;
    private  int speed ;
    private  double startTime;
    private  double currentTime;
    private  double currentLength;
    /**
     * Polled by the speed thread; it becomes true on success or failure, which ends that thread's
     * loop.
     */
    private boolean mIsDownLoadFinish = false;
    /**
     * Bytes on disk so far, including any resumed prefix; reset at the start of each download.
     */
    private double mCurrentLength = 0;


     public static DownLoadUtils getInstance(){
         if(downloadutils == null){
             downloadutils = new DownLoadUtils();
         }
         return  downloadutils;
     }

    /**
     * 下载文件
     */
    public void downLoadFile(final Activity activity,final String fileUrl, final DownLoadProgress progress){

        // Returns immediately; results arrive only through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(activity,fileUrl, progress);
            }
        }).start();
    }

    private void download(Activity activity,String fileUrl, DownLoadProgress progress) {
        mProgress = progress;
        // 重置变量
        mIsDownLoadFinish = false;
        mCurrentLength = 0;
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilix/downloads";
        // The file name is the last path segment of the URL, so a URL ending in /a/game.apk is
        // saved as .../dravilix/downloads/game.apk.
        final String filename = filePath+"/"+ fileUrl.split("/")[(fileUrl.split("/").length-1)];
        LogUtil.e("filePath : " + filePath);
        LogUtil.e("filename : " + filename);

        InputStream is = null;
        OutputStream os = null;
        File fileDir = new File(filePath);
        // mkdirs reports failure by returning false rather than throwing, so this catch only sees
        // errors such as a SecurityException.
        if (!fileDir.exists()) {
            try {
                fileDir.mkdirs();
            } catch (Exception e) {
                LogUtil.e("创建失败"+filename);
                e.printStackTrace();
            }
        }
        file = new File(filename);
        try {
            URL mUrl = new URL(fileUrl);
            // The body runs once: every path ends in break or an exception, and mConn is non-null
            // after the first pass.
            while (mConn == null) {
                mConn = (HttpURLConnection) mUrl.openConnection();
                mConn.setRequestMethod("GET");
                // Read from the first connection, which sends no Range header, so it is the full
                // size of the file.
                FileLength = mConn.getContentLength();
                //通过存放在本机的本地文件长度和服务器上该文件的总长度作比较，如果相等，说明已经下载完成，退出该方法体
                //否则，就是仅在了一部分或者没有下载，则在mConn中添加文件的长度
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    // The existing file length becomes the resume point. The first connection is
                    // dropped and a new one asks for the rest; for example, 3,000,000 of
                    // 10,000,000 bytes on disk sends Range: bytes=3000000-10000000.
                    mCurrentLength = (int) file.length();
                    LogUtil.e("dravilix","还有那么多没下载："+(((long) FileLength)-((long)mCurrentLength)));
                    mConn.disconnect();
                    mConn = (HttpURLConnection) (new URL(fileUrl).openConnection());
                    mConn.setRequestMethod("GET");
                    mConn.setRequestProperty("Range", "bytes=" + (long) mCurrentLength + "-" + (long) FileLength);
                    LogUtil.e("FileLength : " + (long)FileLength);

                    // A local file already as long as the server copy counts as complete, so
                    // success is posted without opening a stream or sending any progress callback.
                    if ((long) mCurrentLength == (long)FileLength) {
                        LogUtil.e("文件已纯在");
                        YfSDK.getInstance().runOnMainThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                progress.onResult(true);
                            }
                        });

                        break;
                    }
                }

                int mResCode = mConn.getResponseCode();
                //如果响应码为200或206，则说明本次存在可以请求；200 是整个文件，从头写起
                LogUtil.e("mResCode : " + mResCode);
                if (mResCode == HttpURLConnection.HTTP_OK || mResCode == HttpURLConnection.HTTP_PARTIAL) {
                    // A 200 response means the server sent the whole file, so counting restarts at
                    // 0 and the stream below overwrites the file. A 206 response appends to the
                    // bytes already on disk.
                    if (mResCode == HttpURLConnection.HTTP_OK) {
                        mCurrentLength = 0;
                    }
                    is = mConn.getInputStream();
                    os = new FileOutputStream(file, mResCode == HttpURLConnection.HTTP_PARTIAL);
                    // 获取下载速度
                    getDownLoasSpeed(activity);
                    byte buf[] = new byte[1024];
                    int ch = -1;
                    // Reads in 1 KB chunks. Each chunk adds to mCurrentLength and recomputes
                    // percent; for example, 2,500,000 of 10,000,000 bytes gives 25.
                    while ((ch = is.read(buf)) != -1) {
                        os.write(buf, 0, ch);
                        // 下载百分比
                        double currentProgress = mCurrentLength += ch;
                        // 计算百分比，当前进度/总长
                        percent = (int) ((float) (currentProgress / FileLength) * 100);
                        // 更新进度条
                        if (progress != null) {
                            // Posted once per chunk; the runnable reads percent and mCurrentLength
                            // when it runs on the main thread, not when it is posted.
                            YfSDK.getInstance().runOnMainThread(activity, new Runnable() {
                                @Override
                                public void run() {
                                    progress.onProgress(percent,file,filename,(long)mCurrentLength,(long)FileLength);
                                }
                            });
                        }
                    }
                    LogUtil.e("下载完成mCurrentLength : " + (long)mCurrentLength);
                    // 下载完毕, 跳出循环
                    mIsDownLoadFinish = true;
                    // The finish flag is already set at this point, so the speed thread exits
                    // after its current sleep.
                    if (progress != null) {
                        YfSDK.getInstance().runOnMainThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                progress.onResult(true);
                            }
                        });
                    }
                    // Leaves the loop, after which the finally block closes the streams and
                    // releases the connection.
                    break;
                } else
                    throw new IOException("HTTP " + mResCode);
            }
        } catch (final Exception e) {
            // Any failure reports false on the main thread, including a code other than 200 or 206
            // or an I/O error, and the finish flag set there stops the speed thread.
            e.printStackTrace();
            YfSDK.getInstance().runOnMainThread(activity, new Runnable() {
                @Override
                public void run() {
                    mIsDownLoadFinish = true;
                    progress.onResult(false);
                }
            });
        } finally {
            // Setting mConn to null matters because the while condition tests it, and a later
            // download would otherwise skip opening a new connection.
            if (mConn != null) {
                mConn.disconnect();
                mConn = null;
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取下载速率
     */
    private void getDownLoasSpeed(final Activity context) {
        // 获取下载文件开始下载时间
        startTime = System.currentTimeMillis();
        // Baselines for the first sample.
        currentTime = 0;
        currentLength = 0;
        // 启动一个线程来计算下载文件的速率
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 如果下载没有完成, 继续
                while (mIsDownLoadFinish == false) {
                    // Snapshot taken before sleeping, so after about a second the change in
                    // mCurrentLength is the bytes received in that interval. For example, 204,800
                    // bytes over 1.0 s gives 200 kb/s.
                    currentLength = mCurrentLength;
                    // 线程睡眠1000ms
                    try {
                        // 一秒计算一次
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 获取当前时间, 从开始以来的总的时间
                    currentTime = System.currentTimeMillis();
                    // 当前的下载速率, 单位是kb/s
                    speed = (int) ((mCurrentLength - currentLength) / ((currentTime - startTime) / 1000.0) / 1024.0);
                    // 更新
                    if (mProgress != null) {
                        YfSDK.getInstance().runOnMainThread(context, new Runnable() {
                            @Override
                            public void run() {
                                mProgress.onSpeed(speed);
                            }
                        });
                    }

                    // Moves the window start forward, so each sample measures only the last
                    // interval rather than the average since the download began.
                    startTime = currentTime;
                }
            }
        }).start();

    }

    /**
     * 安装APP
     */
    public void installApk(Activity context, File mFile) {
        // A null argument falls back to the file of the last download started on this instance.
        if (mFile == null) {
            mFile = file;
        }
        try {
            if (!mFile.exists()) {
                Toast.makeText(context, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                return;
            }
            LogUtil.e(mFile + "下载成功，即将安装");
            // 给系统发送安装APK的通知
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 跳入新的任务栈
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容安装APK
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".yunfangames.fileProvider", mFile), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭正在下载的连接
     */
    public void stopConnect() {
        try {
            // Works on a local copy because the download thread sets mConn to null in its finally
            // block.
            HttpURLConnection conn = mConn;
            if (conn != null) {
                // Nothing is closed unless the response code is 200 or 206; getResponseCode waits
                // for the server's response if none has arrived yet.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    //调用HttpURLConnection的disconnect()方法即可令该连接断开
                    conn.disconnect();
                    mConn = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
