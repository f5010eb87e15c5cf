/*
 * Negative button of the delete confirmation. It closes the dialog and leaves the expense
 * untouched.
 */
package com.privinex.pochi.adapter;

import android.content.DialogInterface;

class DismissDeleteListener implements DialogInterface.OnClickListener {
    final ExpenseDeleteClickListener owner;
    DismissDeleteListener(ExpenseDeleteClickListener expenseDeleteClickListener) {
        this.owner = expenseDeleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
