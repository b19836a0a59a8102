package com.dravilix.sdk.net.model;

/**
 * platform "1": the SDK's own screens; "0": the channel's plug-in.
 */
public class PayType extends BaseData {
    /**
     * A String, so compare it with "1" or "0", not with numbers.
     */
    private String platform;

    public String getPlatform() {
        return platform;
    }
}
