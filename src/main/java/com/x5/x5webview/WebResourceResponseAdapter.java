package com.x5.x5webview;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Turns the cache interceptor's android.webkit response into an X5 one; null stays null so X5
 * loads from the network.
 */
public class WebResourceResponseAdapter {

    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        // The data stream is handed over as it is, not read here, so X5 reads it later.
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }
}
