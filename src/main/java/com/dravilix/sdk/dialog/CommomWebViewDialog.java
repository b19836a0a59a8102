/*
 * Shows a web page or an HTML string in a dialog with a title bar and two text buttons. The dialog
 * is sized from the screen's shorter side and ignores outside touches and a first Back press.
 * initView finds the views, measures the screen to pick landscape or portrait height shares, wires
 * the caller's listeners and then sets up the WebView. After each finished page, injected script
 * binds certain page elements to a JavaScript bridge that raises a flag, and the next navigation
 * is then handed to a new XieyiDialog instead of loading. onStart sizes the window from the values
 * getPingMuFangxiang stored, and onDestroy releases the WebView.
 */
package com.dravilix.sdk.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilix.sdk.widget.percent.PercentRelativeLayout;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

public class CommomWebViewDialog extends BaseDialogFragment {

    /**
     * Holds either a URL to load or the HTML markup itself, as chosen by isLoadUrl.
     */
    private String url;
    private String title;

    private WebView dravilix_dialog_webview;

    private TextView dravilix_tv_top_title, dravilix_tv_webdialog_lift, dravilix_tv_webdialog_right;
    private View.OnClickListener liftClickListener, rightClickListener;
    private boolean isWebViewGoBack;
    private boolean isLoadUrl = false;//是否加载url地址

    /**
     * Holds the shorter screen side in pixels; getPingMuFangxiang sets it and onStart uses it as
     * the base for the window size.
     */
    private int pingmu;
    private LinearLayout dravilix_ll_web, dravilix_ll_btn;
    /**
     * Set by the JavaScript bridge and cleared by the next shouldOverrideUrlLoading call that sees
     * it.
     */
    private boolean isXieyi = false;
    private boolean isFinish = false;

    private boolean isHengping = false;

    public CommomWebViewDialog() {
    }

    public CommomWebViewDialog(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public CommomWebViewDialog(String url, String title, boolean isLoadurl) {
        this.url = url;
        this.title = title;
        this.isLoadUrl = isLoadurl;
    }


    /**
     * A copy the system restores has lost the caller's button listeners and could not be closed,
     * so it closes itself; the caller shows the dialog anew.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void initView(View view) {
        dravilix_dialog_webview = (WebView) view.findViewById(Utils.addRInfo("id", "dravilix_dialog_webview"));
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        dravilix_tv_webdialog_lift = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_webdialog_lift"));
        dravilix_tv_webdialog_right = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_webdialog_right"));
        dravilix_ll_web = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_web"));
        dravilix_ll_btn = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_btn"));
        // Must run before the branch below, because it sets isHengping.
        getPingMuFangxiang();


        // In each orientation the three shares add up to the full height: 0.12 + 0.76 + 0.12 in
        // landscape and 0.10 + 0.80 + 0.10 in portrait.
        if (isHengping) {
            LogUtil.e("dravilix", "横屏");
            setHeightPercent(dravilix_tv_top_title, 0.12f);
            setHeightPercent(dravilix_ll_web, 0.76f);
            setHeightPercent(dravilix_ll_btn, 0.12f);
        } else {
            LogUtil.e("dravilix", "shu屏");
            setHeightPercent(dravilix_tv_top_title, 0.10f);
            setHeightPercent(dravilix_ll_web, 0.80f);
            setHeightPercent(dravilix_ll_btn, 0.10f);
        }


        LogUtil.e("dravilix", "url :" + url);
        isFinish = false;

        dravilix_tv_top_title.setText(title);
        if (liftClickListener != null)
            dravilix_tv_webdialog_lift.setOnClickListener(liftClickListener);

        if (rightClickListener != null)
            dravilix_tv_webdialog_right.setOnClickListener(rightClickListener);


        // Outside touches and cancelling are both turned off. The key listener consumes a Back
        // press only when its repeat count is 0, and every other key event falls through by
        // returning false.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;

            }
        });

        initWebView();

    }

    private void initWebView() {

        // The layout algorithm is set three times; the NARROW_COLUMNS call further down is the
        // last one, so it is the one in effect.
        dravilix_dialog_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        dravilix_dialog_webview.getSettings().setJavaScriptEnabled(true);

        //支持放大缩小
        dravilix_dialog_webview.getSettings().setSupportZoom(true);
        dravilix_dialog_webview.getSettings().setBuiltInZoomControls(true);

        // 缩放操作
        dravilix_dialog_webview.getSettings().setUseWideViewPort(true);
        dravilix_dialog_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        dravilix_dialog_webview.getSettings().setLoadWithOverviewMode(true);


        dravilix_dialog_webview.getSettings().setJavaScriptEnabled(true);
        dravilix_dialog_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        dravilix_dialog_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        dravilix_dialog_webview.getSettings().setDomStorageEnabled(true);
        //添加js监听 这里用java函数模拟js函数
        dravilix_dialog_webview.addJavascriptInterface(new JavascriptInterfaces(getActivity()), "jslistener");
        dravilix_dialog_webview.setWebViewClient(new NewWebViewClient());
        dravilix_dialog_webview.setWebChromeClient(new WebChromeClient());
        dravilix_dialog_webview.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dravilix_dialog_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // An empty url loads nothing. isLoadUrl is cleared after the first load, so a later pass
        // through here on the same instance takes the else branch.
        if (!TextUtils.isEmpty(url)) {
            if (isLoadUrl) {
                isLoadUrl = false;
                dravilix_dialog_webview.loadUrl(url);
            } else {
                // url 中是网页内容本身
                dravilix_dialog_webview.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
            }
        }

        dravilix_dialog_webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                LogUtil.i("DownloadListener uri : " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Hands the download to another app, if one handles the URI.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        dravilix_dialog_webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        dravilix_dialog_webview.getSettings().setAllowFileAccess(true);
        dravilix_dialog_webview.getSettings().setAllowFileAccessFromFileURLs(false);
    }

    /**
     * Runs two separate scripts, so a page with only one of the two class names still gets its
     * handler. Each script binds the click of the first element with that class to
     * jslistener.xieyi. The catch covers only exceptions thrown on the Java side.
     */
    private void clickXieyi() {
        try {
            dravilix_dialog_webview.loadUrl("javascript:(function(){"
                    + "var btnback=document.getElementsByClassName(\"bnt-back\")[0];"
                    + "btnback.onclick=function(){window.jslistener.xieyi(); };"
                    + "})();");
            dravilix_dialog_webview.loadUrl("javascript:(function(){"
                    + "var btnback=document.getElementsByClassName(\"goBack\")[0];"
                    + "btnback.onclick=function(){window.jslistener.xieyi(); };"
                    + "})();");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage().toString() + "---bnt-back is null");

        }
    }

    /**
     * JS to Java 通信
     */
    public class JavascriptInterfaces {
        /**
         * The context passed in is not stored.
         */
        public JavascriptInterfaces(Context c) {
        }

        /**
         * Runs on a WebView background thread and only sets the flag; the dialog itself is opened
         * from shouldOverrideUrlLoading when the page then navigates.
         */
        @JavascriptInterface
        public void xieyi() {
            LogUtil.e("dravilix", "点击了隐私协议");
            isXieyi = true;
        }

    }

    //重写WebViewClient
    class NewWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.e("dravilix", "onPageFinished: " + url);
            if (url.equals(CommomWebViewDialog.this.url)) {
                getDialog().isShowing();
            }
            // Handlers are bound again after every finished page, since a new page replaces the
            // elements the earlier script attached to.
            clickXieyi();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // After the bridge flag is raised, the next navigation is not loaded here. Its URL is
            // passed to a new XieyiDialog, and the flag is reset so that only one navigation is
            // diverted.
            if (isXieyi) {
                XieyiDialog xieyiDialog = new XieyiDialog(url);
                xieyiDialog.show(getActivity().getFragmentManager(), "温馨提示");
                isXieyi = false;
                return true;
            }
            // While isWebViewGoBack is set, one navigation is left to the WebView and the flag is
            // cleared.
            if (isWebViewGoBack) {
                isWebViewGoBack = false;
                return false;
            }
            // Below API 26, the target url is loaded here and the navigation is consumed.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of any page with a certificate error, and no prompt is
            // shown here.
            handler.cancel();
        }
    }


    /**
     * Listeners are read only in initView, so they must be set before the view is created.
     */
    public CommomWebViewDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public CommomWebViewDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_commom_webview";
    }

    /**
     * The cast needs PercentRelativeLayout.LayoutParams, so each view passed in must sit directly
     * in a PercentRelativeLayout. requestLayout makes the new height share take effect.
     */
    private void setHeightPercent(View view, float percet) {
        PercentRelativeLayout.LayoutParams param = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        param.getPercentLayoutInfo().heightPercent = percet;
        view.requestLayout();
    }

    /**
     * Both branches store the shorter side: a 2340 x 1080 landscape screen and a 1080 x 2340
     * portrait screen both give pingmu 1080. Nothing is stored when the dialog or its window is
     * missing.
     */
    private void getPingMuFangxiang() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (outMetrics.widthPixels > outMetrics.heightPixels) {
                pingmu = outMetrics.heightPixels;
                isHengping = true;
            } else {
                isHengping = false;
                pingmu = outMetrics.widthPixels;
            }
        }

    }

    /**
     * The window size is a multiple of pingmu, with each cast truncating. With pingmu 1080,
     * landscape gets 1620 x 1058 and portrait gets 1026 x 1404.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isHengping) {
            Window window = getDialog().getWindow();
            window.setLayout((int) (pingmu * 1.5), (int) (pingmu * 0.98));
        } else {
            Window window = getDialog().getWindow();
            window.setLayout((int) (pingmu * 0.95), (int) (pingmu * 1.3));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the WebView and drops the reference once the fragment is destroyed.
        if (dravilix_dialog_webview != null) {
            dravilix_dialog_webview.destroy();
        }
        dravilix_dialog_webview = null;
    }
}
