package com.dravilix.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dravilix.sdk.widget.LoadingDialog;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

public class WebReActivity extends Activity {
    /**
     * Intent extra key for the URL loaded into the WebView.
     */
    private final String PAY_URL = "pay_url";
    /**
     * Intent extra key for the payment kind; its value selects both the dialog label and the
     * background drawable.
     */
    private final String BACKGROUND = "bg";
    private final String BACKGROUND_ALIPAY = "zfb";         //支付宝
    private final String BACKGROUND_UPMP = "upmp";            //银联
    private String mPath;
    private final String PAY_WX = "weixin:";
    private final String PAY_AL = "alipays://";
    private final String CLOSE = "close";
    private RelativeLayout mRelativeLayout;
    private WebView mWeb_Recharge;
    private String payType;

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(Utils.addRInfo("layout", "dravilix_web_recharge"));
        Intent intent = getIntent();

        mPath = intent.getStringExtra(PAY_URL);
        payType = intent.getStringExtra(BACKGROUND);

        // "zfb" and "wei" become display labels, and any other value is shown as-is after "正在拉取".
        // Because payType is overwritten, the background choice below reads the raw extra again
        // instead of payType.
        if (payType.equals("zfb")){
            payType = "支付宝";
        }else if(payType.equals("wei")){
            payType = "微信支付";
        }
        mWeb_Recharge = (WebView) findViewById(Utils.addRInfo("id", "dravilix_web_recharge"));
        mWeb_Recharge
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {

                                // Whenever this dialog is dismissed the activity finishes, so
                                // closing the dialog closes the payment page.
                                LoadingDialog.showSpecialDialogForLoading(WebReActivity.this, "正在拉取" + payType,  new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                            }
                        });
        mRelativeLayout = (RelativeLayout) findViewById(Utils.addRInfo("id", "dravilix_web_recharge_layout"));
        mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);
        // "zfb" selects the dravilix_alipay_port drawable and "upmp" selects
        // dravilix_pay_upmp_port. Any other value keeps the transparent background set just above.
        if (intent.getStringExtra(BACKGROUND).equals(BACKGROUND_ALIPAY)) {
            LogUtil.i("enter ");
            mWeb_Recharge.setBackgroundResource(Utils.addRInfo("drawable", "dravilix_alipay_port"));
            mWeb_Recharge.setVisibility(View.VISIBLE);
        } else if (intent.getStringExtra(BACKGROUND).equals(BACKGROUND_UPMP)) {
            mWeb_Recharge.setBackgroundResource(Utils.addRInfo("drawable", "dravilix_pay_upmp_port"));
            mWeb_Recharge.setVisibility(View.VISIBLE);
        }

        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(
                true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);

        mWeb_Recharge.loadUrl(mPath);

        // Exposed to page script as window.imagelistner; the injected click handler calls
        // openImage on it.
        mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this),
                "imagelistner");
        mWeb_Recharge.setWebViewClient(new SampleWebViewClient());

    }

    @SuppressWarnings("unused")
    public class JavascriptInterfaces {

        public JavascriptInterfaces(Context c) {

        }

        /**
         * The img argument is ignored; any call from page script closes the activity.
         */
        @JavascriptInterface
        public void openImage(String img) {
            LogUtil.e("dravilix","openimage");
            finish();
        }
    }
    /**
     * Runs after every page finish and assigns an onclick to the first <a> element, so tapping it
     * reaches the bridge and ends the activity.
     */
    private void openImage() {

        mWeb_Recharge.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"a\");"
                + "objs[0].onclick=function(){"
                + "window.imagelistner.openImage(this.src);  }" + "})()");

    }

    private class SampleWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Returning true stops the WebView from loading the URL itself. For the two app schemes
         * the activity starts an external viewer and finishes even when no app handles the URL,
         * because ActivityNotFoundException is only logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("url : " + url);
            if (parseAlipayScheme(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    WebReActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                LogUtil.e("parseAlipayScheme");
                WebReActivity.this.finish();
            }else if (url.startsWith(PAY_WX)){
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    WebReActivity.this.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                LogUtil.e("startActivity ");
                WebReActivity.this.finish();
            }else{
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            openImage();
        }

        /**
         * Any SSL error cancels the load instead of proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       android.net.http.SslError error) {
            if (handler != null)
                handler.cancel();
        }

        private boolean parseAlipayScheme(String url) {
            if (url.contains("alipays://")) {
                return true;
            }else {
                LogUtil.e("return fasle ");
                return false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.e("onBackPressed:");
        super.onBackPressed();
        mWeb_Recharge.setBackground(null);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.e("OnKeyDown:" + keyCode );
        // BACK is handled here and returns true, so the key is reported as consumed after
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWeb_Recharge.setBackground(null);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("onDestroy:");
    }

    /**
     * Every close path here runs through finish(), so both kinds of loading dialog are cancelled
     * before super.finish().
     */
    @Override
    public void finish() {
        LogUtil.e("dravilix","webre finish");
        LoadingDialog.cancelDialogForLoading();
        LoadingDialog.cancelSpecialDialogForLoading();
        super.finish();
    }
}
