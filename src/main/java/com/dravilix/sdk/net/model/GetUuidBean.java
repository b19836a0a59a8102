package com.dravilix.sdk.net.model;

import java.util.List;

/**
 * Accounts the server keeps for this device (channels other than the official one).
 */
public class GetUuidBean extends BaseData {
    /**
     * One entry per account, each a user name and password pair.
     */
    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
