/*
 * BaseData subtype adding an untyped objReturnProperty and a string result.
 */
package com.dravilix.sdk.net.http;

import com.dravilix.sdk.net.model.BaseData;

public class HttpCallResult extends BaseData {

    public Object objReturnProperty;
    public String result;
}
