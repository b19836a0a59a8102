/*
 * A WebView on the X5 engine that loads the game page and routes resource requests through a
 * shared cache interceptor. It shows a loading dialog while loading and reports completion to the
 * WebViewLoadProcess set through setCallback. Page script reaches it through a WebJs object named
 * "h5And". Force-verify results come back through the listener methods, which call a named
 * JavaScript function with "sequence:1" or "sequence:0". onDestroy drops the context and callback.
 */
package com.x5.x5webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dravilix.sdk.h5.WebJs;
import com.dravilix.sdk.h5.WebViewLoadProcess;
import com.dravilix.sdk.widget.LoadingDialog;
import com.dravilix.utils.CommonUtils;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class H5X5CacheWebview extends WebView implements WebJs.ForceVerifyLintener {
    private Context mContext;
    private WebViewLoadProcess mH5WebviewLoadCallback;

    public H5X5CacheWebview(Context context) {
        super(context);
        Log.i("dravilix","H5X5CacheWebview webview");
        // mContext must be set before initwebview, because the network check and the WebJs cast
        // inside it read it.
        this.mContext=context;
        initwebview();
    }

    public H5X5CacheWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("dravilix","H5X5CacheWebview webview");
        this.mContext=context;
        initwebview();
    }

    /**
     * Returns this without using the argument.
     */
    public H5X5CacheWebview setBasicUrl(String string) {
        return this;
    }

    private void initwebview(){
        setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            getSettings().setSafeBrowsingEnabled(false);
        }
        // The cache mode is chosen once, at construction. Online it uses normal HTTP caching;
        // offline it serves cached copies even when expired, and only then the network.
        if(CommonUtils.isNetWorkAvailable(mContext)){
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        getSettings().setJavaScriptEnabled(true);

        // The cast requires the view's context to be an Activity; any other Context type throws
        // ClassCastException here.
        addJavascriptInterface(new WebJs((Activity)mContext,this),"h5And");

        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Both overloads pass the request to the shared cache interceptor; the adapters
                // convert between the X5 types and the cache library's types.
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceRequestAdapter requestAdapter = WebResourceRequestAdapter.adapter(request);
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(requestAdapter));
            }

            /**
             * 加载完成后被调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("dravilix", "load finish");
                Log.i("dravilix", "webView.getUrl() is " + view.getUrl());
                // A blank URL or about:blank, as loaded by loadBlank, leaves the dialog up and
                // notifies no one. A real page closes the dialog and calls the callback, which
                // must already be set through setCallback.
                if(TextUtils.isEmpty(view.getUrl())||view.getUrl().equals("about:blank")){

                }else{
                    LoadingDialog.cancelDialogForLoading();
                    mH5WebviewLoadCallback.onLoadFinish();
                }


                super.onPageFinished(view, url);
            }
        });

        setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
    }

    /**
     * Releases the context and callback references held by this view.
     */
    public void onDestroy(){
        mContext=null;
        mH5WebviewLoadCallback=null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setCallback(WebViewLoadProcess callback){
        this.mH5WebviewLoadCallback=callback;
    }

    public void loadwebUrl(String url){
        // The dialog opens on every load and is closed in onPageFinished once a non-blank page
        // finishes.
        LoadingDialog.showDialogForLoading(mContext, "正在进入游戏", true);
        // Below Lollipop the URL is also handed to the cache interceptor together with the
        // WebView's user agent.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            loadUrl(url);
        }else{
            loadUrl(url);
            WebViewCacheInterceptorInst.getInstance().loadUrl(url, getSettings().getUserAgentString());
        }

    }

    public void loadBlank(){
        Log.i("dravilix","gameUrl is loadBlank");
        loadUrl("about:blank");
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    @Override
    public void onForceVerifySuccess(String nSequence,String jsFunction) {
        // The result flag is appended to the sequence, for example sequence "7" succeeds as '7:1'
        // and fails as '7:0'.
        callJsFunction(nSequence+":"+"1",jsFunction);
    }

    @Override
    public void onForceVerifyFail(String nSequence,String jsFunction) {
        callJsFunction(nSequence+":"+"0",jsFunction);
    }
    private void callJsFunction(String nSequence,String jsFunction){
        // The name must be a dotted chain of JavaScript identifiers such as game.onVerify. An
        // empty or non-matching name is rejected and no script runs.
        if(TextUtils.isEmpty(jsFunction)||!jsFunction.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")){
            Log.i("dravilix","invalid js function name");
            return;
        }
        // For example, jsFunction "game.cb" with "7:1" loads javascript:game.cb('7:1').
        loadUrl("javascript:"+jsFunction+"("+toJsStringLiteral(nSequence)+")");
    }

    private static String toJsStringLiteral(String value){
        StringBuilder sb=new StringBuilder(value.length()+2);
        sb.append('\'');
        for(int i=0;i<value.length();i++){
            char c=value.charAt(i);
            if(Character.isLetterOrDigit(c)&&c<0x80||c==':'||c=='_'||c=='-'||c=='.'||c==' '){
                sb.append(c);
            }else{
                sb.append(String.format("\\u%04x",(int)c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

}
