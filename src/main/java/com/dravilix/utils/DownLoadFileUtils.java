package com.dravilix.utils;

import android.widget.Toast;

import com.dravilix.base.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * function:用于文件的下载的工具
 */

public class DownLoadFileUtils {
    private HttpURLConnection mConn;
    /** 下载回调接口 */
    private DownLoadFileCallBack mCallBack;
    /**
     * Set from the first connection's content length; the Range header and the completion check
     * both read it.
     */
    private int mFileLength ;//文件的总长度
    /**
     * 开始下载
     * @param url 路径
     * @param downloadFile 文件存储地址
     * @param callBack 进度监听callback
     */
    public void startDownload(String url, File downloadFile, DownLoadFileCallBack callBack) {
        int current = 0;
        this.mCallBack = callBack;
        InputStream is = null;
        OutputStream outputStream = null;
        try {
            mConn = (HttpURLConnection) new URL(url).openConnection();
            mConn.setRequestMethod("GET");
            mFileLength = mConn.getContentLength();
            byte[] data = new byte[1024];
            int len = 0;
            if (!downloadFile.exists()) {//如果文件不存在就创建一个文件
                downloadFile.createNewFile();
            } else {//文件存在，断点续传
                // The cast to int limits resumable files to about 2 GB; the local length becomes
                // the resume offset.
                current = (int) downloadFile.length();//获取本地文件的长度
                // A second connection replaces the one opened above so the Range header goes on a
                // fresh request.
                mConn= (HttpURLConnection) new URL(url).openConnection();
                mConn.setRequestMethod("GET");
                mConn.setRequestProperty("Range","bytes="+current+"-"+mFileLength);
                // When the local file already matches the length, success is reported here once.
                if(current == mFileLength){
                    mCallBack.downLoadSuccess();
                    return;
                }
            }
            int responseCode=mConn.getResponseCode();
            // 200 is a full body and 206 a partial one; only a 206 is appended to the existing
            // file, a 200 rewrites it from the start.
            if (responseCode == HttpURLConnection.HTTP_OK||responseCode==HttpURLConnection.HTTP_PARTIAL) {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    current = 0;
                }
                is = mConn.getInputStream();
                // Append mode keeps bytes already on disk for resuming.
                outputStream = new FileOutputStream(downloadFile, responseCode == HttpURLConnection.HTTP_PARTIAL);
                while ((len = is.read(data)) != -1) {
                    if (len > 0) {
                        outputStream.write(data, 0, len);
                        current += len;
                        // The current count includes the resumed offset, so progress reads, for
                        // example, 600 of 1000 after 100 new bytes on a 500-byte file.
                        mCallBack.downLoading(mFileLength, current);
                    }
                }
                mCallBack.downLoadSuccess();
            }else {
                mCallBack.downLoadFail();
                Toast.makeText(BaseInfo.gApplicaitonContext,"请检查网络后重试",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallBack.downLoadFail();
        } finally {
            if (mConn != null) {
                // Only clears the field; the connection is not disconnected, and stopDownLoad
                // after this point finds null.
                mConn = null;
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 停止下载
     */
    public void stopDownLoad() {
        if (mConn != null) {
            mConn.disconnect();
        }
        if (mCallBack != null) {
            mCallBack.downLoadCancel();
        }
    }

    /**
     * 文件下载进度回调接口
     */
    public interface DownLoadFileCallBack {
        /**
         * 下载中
         * @param total 文件总长度
         * @param current 已下载长度
         */
        void downLoading(int total, int current);


        /**
         * 下载成功
         */
        void downLoadSuccess();

        /**
         * 下载失败
         */
        void downLoadFail();

        /**
         * 取消下载
         */
        void downLoadCancel();
    }

}
