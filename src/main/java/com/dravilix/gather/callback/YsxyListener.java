package com.dravilix.gather.callback;

/**
 * 隐私协议回调
 */

public interface YsxyListener
{
    /**
     * 同意隐私政策
     */
    void agree();

    /**
     * 拒绝隐私政策
     */
    void refuse();
}
