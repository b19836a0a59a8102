/*
 * Holds a list of GiftDatas beneath BaseData, stored and returned as the same reference.
 */
package com.dravilix.sdk.net.model;

import java.util.List;

public class GiftFragmentJBean extends BaseData {

    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }

    public void setData(List<GiftDatas> data) {
        this.data = data;
    }
}
