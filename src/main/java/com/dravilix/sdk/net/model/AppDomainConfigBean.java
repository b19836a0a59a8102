/*
 * Holds a config record extending BaseData, with scalar fields ystc, qx and init, the strings
 * zyurl, storagecontent, phonecontent and ysurl, and a list of strings. Every field is read and
 * written only through its plain getter and setter.
 */
package com.dravilix.sdk.net.model;

import java.util.List;

public class AppDomainConfigBean extends BaseData{

    /**
     * The int fields ystc, qx and init are 0 until set; the String fields and lists are null.
     */
    private int ystc;

    private String zyurl;

    private int qx;

    private String storagecontent;

    private String phonecontent;

    private int init;

    private String ysurl;

    private List<String> lists;

    public int getYstc() {
        return ystc;
    }

    public void setYstc(int ystc) {
        this.ystc = ystc;
    }

    public String getZyurl() {
        return zyurl;
    }

    public void setZyurl(String zyurl) {
        this.zyurl = zyurl;
    }

    public int getQx() {
        return qx;
    }

    public void setQx(int qx) {
        this.qx = qx;
    }

    public String getStoragecontent() {
        return storagecontent;
    }

    public void setStoragecontent(String storagecontent) {
        this.storagecontent = storagecontent;
    }

    public String getPhonecontent() {
        return phonecontent;
    }

    public void setPhonecontent(String phonecontent) {
        this.phonecontent = phonecontent;
    }

    public int getInit() {
        return init;
    }

    public void setInit(int init) {
        this.init = init;
    }

    public String getYsurl() {
        return ysurl;
    }

    public void setYsurl(String ysurl) {
        this.ysurl = ysurl;
    }

    public List<String> getLists() {
        return lists;
    }

    /**
     * The setter stores the list reference itself and getLists returns that same object, so
     * changes a caller makes to it are seen through the bean.
     */
    public void setLists(List<String> lists) {
        this.lists = lists;
    }
}
