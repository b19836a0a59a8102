/*
 * Shows a pre-login notice page in a WebView inside a dialog, taking the page URL from the tag
 * passed to show. A link to that same URL reloads in place, and any other link opens in
 * YfWebActivity. Building the view raises the shared ConnectSDK flag isNewsResultOn. Closing the
 * dialog starts the SDK login when ConnectSDK's isToLogin flag is set.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.components.YfWebActivity;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

public class NoticeBeforeLoginDialog extends BaseDialogFragment {
    private WebView dravilix_wv_notice;
    private ImageView dravilix_iv_close_dia;

    private TextView dravilix_tv_top_title;
    /**
     * Notice URL, copied from the show tag; both the first load and the link check in initView use
     * it.
     */
    private String mPath;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_notice_beforelogin";
    }

    @Override
    public void initView(View view) {
        ConnectSDK.getInstance().isNewsResultOn = true;

        dravilix_wv_notice = (WebView) view.findViewById(Utils.addRInfo("id", "dravilix_webview_notice"));
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dravilix_wv_notice.loadUrl(mPath);
        dravilix_wv_notice.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only an exact match stays in this WebView; returning true in both branches stops
                // the WebView from following the link on its own.
                if (!url.equals(mPath)) {
                    getActivity().startActivity(new Intent(getActivity(), YfWebActivity.class).putExtra("url", url));
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        mPath=tag;
        LogUtil.e(tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LogUtil.i("news dialog dismiss");
        // The flag is cleared after the login call, so a later dismiss starts no second login
        // unless something sets the flag again.
        if(ConnectSDK.getInstance().isToLogin){
            ConnectSDK.getInstance().sdkLogin(getActivity());
            ConnectSDK.getInstance().isToLogin = false;
        }
    }
}
