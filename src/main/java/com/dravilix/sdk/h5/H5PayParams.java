/*
 * Read-only holder with no setters or constructor arguments, so every value can only be set
 * reflectively. A key the script leaves out stays null in a String field and 0 in an int field.
 */
package com.dravilix.sdk.h5;

/**
 * Pay order sent by the H5 game through WebJs.pay; field names are the JS keys.
 */
public class H5PayParams {
    private int buyNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String userId;
    private String vip;
    /**
     * An int, so a fractional amount cannot be held here.
     */
    private int price;
    private String productId;
    private String productName;
    private String extension;
    /**
     * Spelled with a capital ID, unlike the camel-case Id of the other ids, and the incoming key
     * has to match that spelling exactly.
     */
    private String orderID;

    public int getBuyNum() {
        return buyNum;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getUserId() {
        return userId;
    }

    public String getVip() {
        return vip;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getExtension() {
        return extension;
    }

    public String getOrderID() {
        return orderID;
    }
}
