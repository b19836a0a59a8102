package com.dravilix.sdk.net.http;

import java.util.HashMap;

/**
 * A plain GET of a URL: no base params and no encryption.
 */
public class GetBuilder extends HttpRequestBuilder {

    /**
     * Only url and params reach ParamsBean; tag, headers and the progress settings set on the
     * builder are not carried.
     */
    @Override
    public RequestCall build() {
        ParamsBean paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setParams(params == null ? new HashMap<String, String>() : params);// RequestCall reads params when the reply comes
        // A GET sends no encoded body.
        paramsBean.setmParameters("");
        return new GetRequest(paramsBean).build();
    }
}
