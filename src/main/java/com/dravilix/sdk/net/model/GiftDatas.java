/*
 * Implements Serializable with no serialVersionUID, so Java derives the ID from the class shape,
 * and changing the fields breaks reading older serialized copies. There are only getters.
 */
package com.dravilix.sdk.net.model;

import java.io.Serializable;

/**
 * One gift of the gift list; had 1 means already claimed, hd is the gift id.
 */
public class GiftDatas implements Serializable {
    private String name;
    private String content;
    private String num;
    /**
     * num and e_date are Strings, so any count or date arithmetic needs the caller to parse them.
     */
    private String e_date;
    private String img;
    /**
     * The only int field; it reads 0 when the key is absent.
     */
    private int had;
    private String hd;
    private String code;
    private String usage;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public String getImg() {
        return img;
    }

    public int getHad() {
        return had;
    }

    public String getHd() {
        return hd;
    }

    public String getCode() {
        return code;
    }

    public String getUsage() {
        return usage;
    }
}
