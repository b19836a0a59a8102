/*
 * Holds one nested DataBean record beneath BaseData, exposed through getData and setData with no
 * other logic.
 */
package com.dravilix.sdk.net.model;

public class GetGameCssBean extends BaseData
{

    /**
     * Null until setData is called, so callers must check it before reading the nested fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an outer GetGameCssBean. Its five String fields
     * cssType, kft, kfq, url and qun are each null until set.
     */
    public static class DataBean {
        private String cssType;
        private String kft;
        private String kfq;
        private String url;
        private String qun;

        public String getCssType() {
            return cssType;
        }

        public void setCssType(String cssType) {
            this.cssType = cssType;
        }

        public String getKft() {
            return kft;
        }

        public void setKft(String kft) {
            this.kft = kft;
        }

        public String getKfq() {
            return kfq;
        }

        public void setKfq(String kfq) {
            this.kfq = kfq;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getQun() {
            return qun;
        }

        public void setQun(String qun) {
            this.qun = qun;
        }
    }
}
