/*
 * All three values come in through the constructor, and with no setters they never change
 * afterwards. Nothing checks for null, so a missing value is returned as null.
 */
package com.dravilix.sdk.net.model;

/**
 * A runtime permission with the title and text explaining it.
 */
public class YfPermission {
    private String title;
    private String content;
    private String permission;

    public YfPermission(String title, String content, String permission) {
        this.title = title;
        this.content = content;
        this.permission = permission;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPermission() {
        return permission;
    }
}
