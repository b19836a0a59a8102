/*
 * Read-only holder with no setters, so fields are set reflectively and stay null, or 0 for
 * dataType, when a key is absent.
 */
package com.dravilix.sdk.h5;

/**
 * Role data sent by the H5 game through WebJs.reportUserInfo; field names are the JS keys.
 */
public class RoleDataReport {
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * A String here, while H5PayParams keeps roleLevel as an int, so the same level arrives as
     * text in this report.
     */
    private String roleLevel;
    private String moneyNum;
    private String userId;

    public int getDataType() {
        return dataType;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public String getUserId() {
        return userId;
    }
}
