/*
 * Keeps link navigation inside the dialog's WebView. On a load error, it hides the WebView and
 * shows the dialog's error layout and text.
 */
package com.privinex.pochi.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 内部ブラウザのリスナ.
 */
class InnerBrowserWebViewClient extends WebViewClient {
    final InnerBrowserDialogFragment dialog;
    InnerBrowserWebViewClient(InnerBrowserDialogFragment dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load each clicked URL itself instead of handing it to
        // another app.
        return false;
    }

    @Override
    public void onReceivedError(WebView view,
                                int errorCode, String description, String failingUrl) {
        dialog.webView.setVisibility(View.GONE);
        dialog.errorLayout.setVisibility(View.VISIBLE);
        dialog.errorText.setVisibility(View.VISIBLE);
    }
}
