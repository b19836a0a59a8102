package com.dravilix.gather.callback;

/**
 * 请求结果回调
 */

public interface CodeResultListener
{
    /**
     * @param code    结果码
     * @param message 消息提示/异常
     */
    void onResult(int code, String message);
}
