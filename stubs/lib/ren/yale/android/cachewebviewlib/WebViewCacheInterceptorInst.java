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
 * in-memory cache of what passes through it. loadUrl fetches a page off the main thread and keeps
 * it; interceptRequest answers from what it holds and fetches and keeps what it does not.
 */
public class WebViewCacheInterceptorInst {

    private static WebViewCacheInterceptorInst instance;
    /**
     * Pages are kept only in memory, with no size limit or expiry, unlike the library, which keeps
     * its cache on disk.
     */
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

    /** Answers what it holds; on a miss it fetches the url, keeps it and answers it (null if the fetch fails). */
    public WebResourceResponse interceptRequest(String url) {
        if (url == null) {
            return null;
        }
        Entry entry = cache.containsKey(url) ? cache.get(url) : fetch(url, null);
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
                fetch(url, userAgent);
            }
        }).start();
    }

    /** GETs the url and keeps its bytes and mime type; null if it fails or answers other than 200. */
    private Entry fetch(String url, String userAgent) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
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
            return entry;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
