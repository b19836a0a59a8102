/*
 * One lazily created client with 15-second connect, read and write timeouts serves every request,
 * and the synchronized getInstance ensures concurrent first calls create only one. Each request is
 * enqueued on OkHttp's worker threads, where the body is read. The outcome is posted through a
 * main-looper Handler, so YfCallBack methods run on the UI thread.
 */
package com.dravilix.sdk.okhttps;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the SDK's requests with OkHttp and hands the reply text back on the main thread.
 */
public class OkHttpManger {
    public static final int GetMethod = 0;
    public static final int PostMethod = 1;

    /**
     * POST bodies are sent as given under this type, so params must already be URL-encoded
     * key=value pairs joined by &.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Not volatile; the lazy creation relies on getInstance being synchronized.
     */
    private static OkHttpManger mInstance;
    private OkHttpClient mClient;
    private Handler mHandler;

    private OkHttpManger() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper, which is what moves callbacks off the network thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpManger getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpManger();
        }
        return mInstance;
    }

    /**
     * POST: params is the form body. GET: params (if any) is appended to the url as the query.
     * A failed request or a non-2xx reply goes to onFail(e), then onFail(e, statusCode).
     */
    public void postAsynBackString(String url, int method, String params, final YfCallBack callBack) {
        Request request;
        if (method == PostMethod) {
            // A null params becomes an empty body instead of failing the request.
            request = new Request.Builder().url(url).post(RequestBody.create(FORM, params == null ? "" : params)).build();
        } else {
            // Null or empty params leave the url untouched; otherwise a url ending in /a with
            // params x=1 becomes /a?x=1.
            request = new Request.Builder().url(TextUtils.isEmpty(params) ? url : url + "?" + params).build();
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks that no HTTP reply came at all, such as a timeout or a refused
                // connection.
                postFail(callBack, e, -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Read on the worker thread before the status check, so error replies are
                    // consumed too, and the UI thread never touches the network.
                    final String body = response.body().string();
                    // Any status outside 200 to 299 goes to the fail path with that code; a 404,
                    // for example, gives onFail(e, 404).
                    if (!response.isSuccessful()) {
                        postFail(callBack, new IOException("HTTP " + response.code()), response.code());
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    postFail(callBack, e, -1);
                } finally {
                    // Runs on every path, including the early return and the caught exception; the
                    // body string was already captured, so the posted Runnable does not need the
                    // response.
                    response.close();
                }
            }
        });
    }

    private void postFail(final YfCallBack callBack, final Exception e, final int statusCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both overloads are called one after the other, so a callback that reacts to
                // failure in both reacts twice.
                callBack.onFail(e);
                callBack.onFail(e, statusCode);
            }
        });
    }
}
