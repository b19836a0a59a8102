/*
 * Has only getters. data is null when the reply has none, so getData().getType() needs a null
 * check. Int fields read 0 when absent, which matches neither type 1 nor 2, nor down_type 1.
 */
package com.dravilix.sdk.net.model;

/**
 * Version check reply: type 1 optional, 2 forced; down_type 1 opens the browser.
 */
public class VersionUpdateBean extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String text;
        private String url;
        private int down_type;

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public int getDown_type() {
            return down_type;
        }
    }
}
