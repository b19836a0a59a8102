package com.dravilix.sdk.net.model;

/**
 * Common part of every server reply: ret 1 means success, msg the server's text, sessionid the
 * session the server hands out.
 */
public class BaseData {
    /**
     * Any value other than 1 is a failure, with msg as the reason.
     */
    private int ret;
    private String msg;
    private String sessionid;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionid() {
        return sessionid;
    }
}
