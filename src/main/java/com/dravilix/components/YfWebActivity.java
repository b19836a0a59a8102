/*
 * Shows a web page whose URL arrives in the "url" intent extra, inside a portrait WebView with
 * JavaScript, DOM storage and a bridge object named imagelistner through which the page can close
 * the activity. After every page load openoImage injects scripts that wire page back buttons to
 * that bridge. The back key walks WebView history first, setting isWebViewGoBack, which the
 * WebViewClient reads and clears on the next URL request. File requests from the page launch the
 * system content picker, and the pending callback is kept in a field until onActivityResult
 * completes it. Downloads are handed to an external ACTION_VIEW handler.
 */
package com.dravilix.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

public class YfWebActivity extends Activity {

    private ProgressBar dravilix_webview_pb;
    private ImageView dravilix_img_back;
    private WebView mWebview;
    /**
     * Pending callback from the single-Uri openFileChooser overloads; it is held from the picker
     * launch until onActivityResult delivers a Uri or null and clears it.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending callback from onShowFileChooser, held the same way and completed with a Uri array in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> uploadFiles;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    private Uri imageUri;
    /**
     * Set by onKeyDown just before goBack and consumed by
     * NewWebViewClient.shouldOverrideUrlLoading, which clears it on the next URL request.
     */
    private boolean isWebViewGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate and setContentView, so sensor portrait is
        // in place before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        // The layout id comes from Utils.addRInfo, given a resource type and name, rather than
        // from a compiled R constant; the view ids below are looked up the same way.
        int mainLayoutId = Utils.addRInfo("layout", "dravilix_activity_common_webview");
        setContentView(mainLayoutId);
        initView();
    }

    private void initView() {
        dravilix_img_back = (ImageView) findViewById(Utils.addRInfo("id", "dravilix_img_back"));
        // The back image closes the activity outright, without walking WebView history as the back
        // key does.
        dravilix_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebview = (WebView) findViewById(Utils.addRInfo("id", "dravilix_comm_act_web"));
        dravilix_webview_pb = (ProgressBar) findViewById(Utils.addRInfo("id", "dravilix_activity_common_webview"));


        initWebView();
    }

    private void initWebView() {
        mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setBuiltInZoomControls(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        // 添加HTML5支持 , 支持javaScript页面
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Overrides the two SINGLE_COLUMN calls above, so NARROW_COLUMNS is the layout algorithm
        // in effect.
        mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebview.getSettings().setDomStorageEnabled(true);
        // Exposes JavascriptInterfaces to page scripts as window.imagelistner; the scripts
        // injected by openoImage call closeActivity through that name.
        mWebview.addJavascriptInterface(new JavascriptInterfaces(YfWebActivity.this), "imagelistner");
        mWebview.setWebViewClient(new NewWebViewClient());
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.getSettings().setBlockNetworkImage(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP subresources are not loaded into an HTTPS page.
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String webViewUrl = getIntent().getStringExtra("url");
        // With a missing or empty extra nothing is loaded and the WebView stays blank.
        if(!TextUtils.isEmpty(webViewUrl)){
            mWebview.loadUrl(webViewUrl);
        }

        final WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is written on every update; for example, 40 only sets the bar to 40,
                // while 100 hides the bar and then sets it to 100.
                if(dravilix_webview_pb!=null) {
                    if (newProgress == 100) {
                        dravilix_webview_pb.setVisibility(View.GONE);
                    }
                    if(dravilix_webview_pb!=null){
                        dravilix_webview_pb.setProgress(newProgress);
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert and confirm handlers only log; the superclass's default handling
                // decides the return value.
                LogUtil.i("onJsAlert"+url+"---"+message+"---"+result.toString());
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtil.i("onJsConfirm"+url+"---"+message+"---"+result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            // These openFileChooser overloads carry no @Override; each stores the single-Uri
            // callback in uploadFile and opens the same system picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                LogUtil.i("openFileChooser 1");
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                LogUtil.i("openFileChooser 2");
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            // Returning true tells the WebView that the app now owns filePathCallback, which
            // onActivityResult must complete with a value or null.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        };

        // Replaces the plain WebChromeClient set earlier, so progress, JS dialogs and file
        // choosing all go through this client.
        mWebview.setWebChromeClient(webChromeClient);

        mWebview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in-app; the URL goes to whatever activity handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                LogUtil.i("DownloadListener uri : "+uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        // Pages loaded from file URLs may not read other file URLs or other origins, while file
        // access itself stays enabled.
        mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setAllowFileAccessFromFileURLs(false);
    }


    public class JavascriptInterfaces {

        public JavascriptInterfaces(Context context) {
        }

        /**
         * Lets the page finish this activity; the onclick handlers injected by openoImage call it.
         */
        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            finish();
        }
    }

    class NewWebViewClient extends WebViewClient {
        /**
         * The back-button hooks are injected again after each finished load, since a new document
         * carries none of the handlers set on the previous one.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.i("onPageFinished"+url);

            openoImage();

        }

        /**
         * If the back key set isWebViewGoBack, the flag is cleared and the WebView loads the
         * request itself. Otherwise, below Android 8.0 (O) the URL is loaded into this same view
         * and true is returned, and on 8.0 and later false lets the WebView load it. Either way,
         * links stay inside this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("NewWebViewClient url : "+url);
            if(isWebViewGoBack){
                isWebViewGoBack = false;
                return false;
            }else {
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();//证书有问题时取消加载
        }
    }

    /**
     * Runs two javascript: URLs in the current page. Each one takes the first element with class
     * bnt-back or goBack and sets its onclick to call window.imagelistner.closeActivity(), so that
     * button finishes this activity.
     */
    private void openoImage() {
        try {
            String javascript = "javascript:(function(){var btnback=document.getElementsByClassName(\"bnt-back\")[0];btnback.onclick=function(){window.imagelistner.closeActivity(); };})();";
            mWebview.loadUrl(javascript);
            String javascript1 = "javascript:(function(){var btnback=document.getElementsByClassName(\"goBack\")[0];btnback.onclick=function(){window.imagelistner.closeActivity(); };})();";
            mWebview.loadUrl(javascript1);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage().toString() + "---bnt-back is null");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebview = null;
    }

    /**
     * For the back key with history, it sets isWebViewGoBack, goes back and consumes the event.
     * For the back key without history, it finishes and still passes the event to super. Other
     * keys go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebview.canGoBack() && mWebview!=null) {
                //当有页面可以返回时，执行网页回退操作
                isWebViewGoBack = true;

                mWebview.goBack();
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 打开系统文件选择
    private void openFileChooseProcess() {

        // Opens the system picker for openable content of any MIME type; request code 0 is the
        // code onActivityResult matches.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "选择操作"), 0);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // On success, only request code 0 from openFileChooseProcess completes the pending
            // callbacks.
            if (requestCode == 0) {
                // 5.0以下确定按键处理
                if (uploadFile != null) {
                    // A result that comes back without an intent yields a null Uri.
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                            : intent.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                            : intent.getData();
                    // Only intent.getData() is used, so the array callback always receives a
                    // one-element array holding that single Uri.
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // On cancel, both pending callbacks receive null and are cleared, so the page's file
            // input is completed and no callback is kept.
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }

    }

}
