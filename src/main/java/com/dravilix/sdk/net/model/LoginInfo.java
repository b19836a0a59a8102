package com.dravilix.sdk.net.model;

/**
 * A saved account: u the user name, p the password (or its md5).
 */
public class LoginInfo {
    private String u;
    private String p;

    /**
     * Needed to build each entry from the reply list.
     */
    public LoginInfo() {
    }

    public LoginInfo(String u, String p) {
        this.u = u;
        // p may be the plain password or its md5, so callers must know which one they stored.
        this.p = p;
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }
}
