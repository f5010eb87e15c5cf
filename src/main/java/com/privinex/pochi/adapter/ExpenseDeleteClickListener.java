/*
 * Handles the delete button of an expense row. If a fragment tagged "expenseCalculatorFragment"
 * exists, only an alert with a single OK button is shown. Otherwise a confirm dialog is shown: OK
 * deletes through ConfirmDeleteListener and Cancel closes through DismissDeleteListener. The
 * clicked view goes to the confirmer because its tag holds the row position.
 */
package com.privinex.pochi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.privinex.pochi.R;
import com.privinex.pochi.calculator.CalculatorFragment;

class ExpenseDeleteClickListener implements View.OnClickListener {
    final ExpenseItemAdapter adapter;
    ExpenseDeleteClickListener(ExpenseItemAdapter expenseItemAdapter) {
        this.adapter = expenseItemAdapter;
    }

    @Override
    public void onClick(View view) {

        CalculatorFragment calc_expense = (CalculatorFragment) adapter.activity.getFragmentManager().findFragmentByTag("expenseCalculatorFragment");
        // Only a fragment under this exact tag stops deletion. Other calculator tags used
        // elsewhere have no effect here.
        if (calc_expense != null) {
            Context context = adapter.activity;
            String delbtn = null;
            delbtn = context.getString(R.string.btn_ok);
            String msg = null;
            msg = context.getString(R.string.delete_alert);

            // The dialog is built on the activity that holds the list.
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
            alertDlg.setMessage(msg);

            alertDlg.setPositiveButton(
                    delbtn,
                    new CancelDialogListener(this));
            alertDlg.create().show();
            // Returning here keeps the confirm dialog from also being shown.
            return;
        }
        Context context = adapter.activity;
        String delbtn = null;
        delbtn = context.getString(R.string.btn_ok);
        String cnlbtn = null;
        cnlbtn = context.getString(R.string.btn_cancel);
        String msg = null;
        msg = context.getString(R.string.delete_confirm);


        AlertDialog.Builder alertDlg = new AlertDialog.Builder(
                context);
        alertDlg.setMessage(msg);
        // The clicked view is passed on so ConfirmDeleteListener can read the row position from
        // its tag.
        alertDlg.setPositiveButton(
                delbtn,
                new ConfirmDeleteListener(this, view));
        alertDlg.setNegativeButton(
                cnlbtn,
                new DismissDeleteListener(this));

        alertDlg.create().show();
    }
}
