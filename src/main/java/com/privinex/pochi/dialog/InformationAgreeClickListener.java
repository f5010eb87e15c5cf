/*
 * Agree button of the information dialog. It logs the click and records the don't-show-again
 * preference only when the checkbox is ticked. It then dismisses the dialog either way.
 */
package com.privinex.pochi.dialog;

import android.view.View;
import android.widget.CheckBox;

class InformationAgreeClickListener implements android.view.View.OnClickListener {
    final InformationDialogFragment owner;
    final CheckBox dontShowBox;

    InformationAgreeClickListener(InformationDialogFragment owner, CheckBox dontShowBox) {
        this.owner = owner;
        this.dontShowBox = dontShowBox;
    }

    @Override
    public void onClick(View v) {
        owner.analytics.sendAccess("close_information_dialog_agree_btn_click");
        if (dontShowBox.isChecked()) {
            owner.preferences.markCloseDialogShowed();
        }

        owner.dismiss();
    }
}
