/*
 * Callbacks a download uses to report success or failure, byte progress and speed in kb/s.
 */
package com.dravilix.sdk.versionupdates;

import java.io.File;

/**
 * 下载进度回调
 */
public interface DownLoadProgress {

    void onResult(boolean isSuccess);

    void onProgress(int progress,File file,String fileName,long currentLength,long totalLength);

    void onSpeed(int speed);
}
