/*
 * Loads the URL it was given into a WebView inside the dialog and wires the close icon to dismiss.
 */
package com.dravilix.sdk.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dravilix.utils.Utils;

/**
 * Shows an agreement page opened from a link in the privacy dialog; the close button only closes
 * this dialog.
 */
public class XieyiDialog extends BaseDialogFragment {
    /**
     * Null when the no-argument constructor was used; it is passed unchanged to loadUrl.
     */
    private String url;
    private WebView dravilix_webview_notice;
    private ImageView dravilix_iv_close_dia;

    public XieyiDialog() {

    }

    public XieyiDialog(String url) {
        this.url = url;
    }

    @Override
    public void initView(View view) {
        dravilix_webview_notice = (WebView) view.findViewById(Utils.addRInfo("id", "dravilix_webview_notice"));
        // With a WebViewClient set, link navigation stays inside this WebView instead of being
        // handed to another app.
        dravilix_webview_notice.setWebViewClient(new WebViewClient());
        dravilix_webview_notice.loadUrl(url);
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public String getLayoutId() {
        // This layout must contain the dravilix_webview_notice and dravilix_iv_close_dia ids that
        // initView looks up.
        return "dravilix_dialog_notice_beforelogin";
    }
}
