/*
 * Holds a count nums and a list of DataBean records beneath BaseData. Each record has Title, URL,
 * tdate, read and notice_id, all plain fields read and written through getters and setters.
 */
package com.dravilix.sdk.net.model;

import java.util.List;

public class NoticeBean extends BaseData {


    /**
     * nums is stored separately from data, and nothing here keeps it equal to the list size.
     */
    private int nums;

    private List<DataBean> data;

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Title and URL keep their capitalised names; their getters and setters are getTitle,
         * setTitle, getURL and setURL.
         */
        private String Title;
        private String URL;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getTdate() {
            return tdate;
        }

        public void setTdate(String tdate) {
            this.tdate = tdate;
        }

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public String getNotice_id() {
            return notice_id;
        }

        public void setNotice_id(String notice_id) {
            this.notice_id = notice_id;
        }

        /**
         * These fields sit after the accessors that use them, which Java allows; read is an int
         * that defaults to 0, and the strings default to null.
         */
        private String tdate;
        private int read;
        private String notice_id;

        /**
         * The explicit no-argument constructor sets nothing, so every field starts at its default.
         */
        public DataBean() {

        }
    }
}
