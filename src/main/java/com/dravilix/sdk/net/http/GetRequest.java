/*
 * HttpRequest whose build always uses OkHttpManger.GetMethod, whatever value setMethod stored.
 */
package com.dravilix.sdk.net.http;

import com.dravilix.sdk.okhttps.OkHttpManger;

public class GetRequest extends HttpRequest {

    public GetRequest(ParamsBean paramsBean) {
        super(paramsBean);
    }

    @Override
    public RequestCall build() {
        return new RequestCall(this,OkHttpManger.GetMethod);
    }
}
