package com.dravilix.sdk.net.model;

/**
 * Reply to a gift claim: the gift code.
 */
public class GiftCodeJBean extends BaseData {
    /**
     * Read it only when getRet() is 1.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
