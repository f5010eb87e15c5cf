/*
 * Handler for the inner browser's header back arrow. It dismisses the whole dialog rather than
 * stepping back through the WebView history.
 */
package com.privinex.pochi.dialog;

import android.view.View;

/**
 * 内部ブラウザの<を押したときのリスナー.
 */
class InnerBrowserCloseListener implements View.OnClickListener {
    final InnerBrowserDialogFragment dialog;
    InnerBrowserCloseListener(InnerBrowserDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
