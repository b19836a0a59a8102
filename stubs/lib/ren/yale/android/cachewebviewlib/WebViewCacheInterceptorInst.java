package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the CacheWebView library's interceptor (own code, not the library): a small
 * in-memory cache. loadUrl fetches a page off the main thread and keeps its bytes and mime type;
 * interceptRequest answers from what it holds and returns null for anything else.
 */
public class WebViewCacheInterceptorInst {

    private static WebViewCacheInterceptorInst instance;
    private final Map<String, Entry> cache = new ConcurrentHashMap<String, Entry>();

    private static class Entry {
        String mimeType;
        String encoding;
        byte[] data;
    }

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            instance = new WebViewCacheInterceptorInst();
        }
        return instance;
    }

    public WebResourceResponse interceptRequest(String url) {
        Entry entry = url == null ? null : cache.get(url);
        if (entry == null) {
            return null;
        }
        return new WebResourceResponse(entry.mimeType, entry.encoding, new ByteArrayInputStream(entry.data));
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    public void loadUrl(final String url, final String userAgent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    if (userAgent != null) {
                        conn.setRequestProperty("User-Agent", userAgent);
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    Entry entry = new Entry();
                    entry.data = out.toByteArray();
                    String type = conn.getContentType();
                    entry.mimeType = type == null ? "text/html" : type.split(";")[0].trim();
                    if (type != null && type.toLowerCase().contains("charset=")) {
                        entry.encoding = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
                    }
                    cache.put(url, entry);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
