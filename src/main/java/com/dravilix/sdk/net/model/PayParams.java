/*
 * Game-side order with setters for the game and getters for the pay code. buyNum, coinNum, userId
 * and vip have setters but no getters, so values set there cannot be read back through this class.
 * orderID and yfOrderID are two separate order ids, and nothing here links them.
 */
package com.dravilix.sdk.net.model;

/**
 * Order the game passes to YfAPI.pay; price is in yuan.
 */
public class PayParams {
    private String orderID;
    /**
     * An int, so fractions of a yuan cannot be held; an amount like 6.5 has to be rounded before
     * setPrice.
     */
    private int price;
    private int buyNum;
    /**
     * Written only through setCoinNum, with no getter in this class.
     */
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * An int here, while UserExtraData keeps roleLevel as a String, so moving a level between them
     * needs a conversion.
     */
    private int roleLevel;
    private String userId;
    private String vip;
    private String productId;
    private String productName;
    private String productDesc;
    private String extension;
    /**
     * Null until setYfOrderID is called; the constructor leaves it unset like every other field.
     */
    private String yfOrderID;
    private String payNotifyUrl;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Setter with no matching getter.
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getYfOrderID() {
        return yfOrderID;
    }

    public void setYfOrderID(String yfOrderID) {
        this.yfOrderID = yfOrderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }
}
