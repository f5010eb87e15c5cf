/*
 * Back button of the order screen. It returns initDate, the date the dialog started from, to the
 * host through onDateChosen, rather than the month currently shown.
 */
package com.privinex.pochi.dialog;

import android.view.View;

class CategoryOrderBackListener implements android.view.View.OnClickListener {
    final CategoryDialogFragment dialog;

    CategoryOrderBackListener(CategoryDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.callback.onDateChosen(dialog.initDate);
    }
}
