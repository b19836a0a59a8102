package com.dravilix.sdk.net.model;

/**
 * Heartbeat reply; data.action 2 or 3 forces a logout with msg shown.
 */
public class HeartResult extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Only 2 and 3 force a logout; any other value keeps the session.
         */
        private int action;

        public int getAction() {
            return action;
        }
    }
}
