/*
 * Holds a login reply beneath BaseData: the strings fcm, uid, p and uname, and the int fields
 * on_auth, bindPhone and reg, each with a plain getter and setter.
 */
package com.dravilix.sdk.net.model;

public class LoginResult extends BaseData{
    private String fcm;
    private String uid;
    /**
     * on_auth, bindPhone and reg read as 0 until their setters are called; the String fields read
     * as null.
     */
    private int on_auth;
    private String p;
    private String uname;
    private int bindPhone;
    private int reg;

    public int getOn_auth() {
        return on_auth;
    }

    public void setOn_auth(int on_auth) {
        this.on_auth = on_auth;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public int getReg() {
        return reg;
    }

    public void setReg(int reg) {
        this.reg = reg;
    }
}
