/*
 * Button handler that only dismisses its dialog. It serves as the single OK button of the alert
 * shown when deletion is refused.
 */
package com.privinex.pochi.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ExpenseDeleteClickListener owner;
    CancelDialogListener(ExpenseDeleteClickListener expenseDeleteClickListener) {
        this.owner = expenseDeleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
