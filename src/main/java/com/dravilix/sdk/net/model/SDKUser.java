/*
 * Setters let code assemble a user, while the BaseData parent adds ret, msg and sessionid when
 * this is read as a reply. thirdUsername and extension have setters but no getters, so this
 * class's methods cannot return them.
 */
package com.dravilix.sdk.net.model;

/**
 * The logged-in user handed to the game; also the reply model of the third-party login.
 */
public class SDKUser extends BaseData {
    /**
     * An int while thirdUserID is a String, so the two ids are kept in different types.
     */
    private int userID;
    private String username;
    private String thirdUserID;
    private String thirdUsername;
    private String token;
    private String extension;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getThirdUserID() {
        return thirdUserID;
    }

    public void setThirdUserID(String thirdUserID) {
        this.thirdUserID = thirdUserID;
    }

    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
