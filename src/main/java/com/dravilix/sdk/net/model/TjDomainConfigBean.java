package com.dravilix.sdk.net.model;

import java.util.List;

/**
 * Statistics domain configuration; lists holds the backup domains.
 */
public class TjDomainConfigBean extends BaseData {
    /**
     * Backup domains in the order the server sends them.
     */
    private List<String> lists;

    public List<String> getLists() {
        return lists;
    }
}
