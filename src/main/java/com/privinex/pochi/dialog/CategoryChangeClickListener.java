/*
 * Change button handler that hands the dialog's current month date back to the host activity
 * through onDateChosen.
 */
package com.privinex.pochi.dialog;

import android.view.View;

class CategoryChangeClickListener implements android.view.View.OnClickListener {
    final CategoryDialogFragment dialog;

    CategoryChangeClickListener(CategoryDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.callback.onDateChosen(dialog.currentDate);
    }
}
