/*
 * Positive button of the delete confirmation. It looks up the expense by the row position stored
 * in the clicked view's tag and deletes it from the database by id. It then removes the expense
 * from the day adapter, runs the adapter's onDataChanged hook, and refreshes the expense list
 * fragment.
 */
package com.privinex.pochi.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.calculator.ExpenseListFragment;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final ExpenseDeleteClickListener owner;
    final View view;

    ConfirmDeleteListener(ExpenseDeleteClickListener expenseDeleteClickListener, View view) {
        this.owner = expenseDeleteClickListener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The tag must be an Integer row position. ExpenseItemAdapter sets it on the delete button
        // in getView.
        Product expense = (Product) owner.adapter.getItem((Integer) view.getTag());
        ExpenseDao.getInstance(PochiRecoActivity.getAppContext()).deleteExpense(expense.getId());
        owner.adapter.remove(expense);
        owner.adapter.onDataChanged();
        // The fragment must be registered under exactly this tag, because findFragmentByTag
        // returns null otherwise and refresh() would then throw.
        ExpenseListFragment expenseListFragment = (ExpenseListFragment) ((ExpenseItemAdapter) owner.adapter).activity.getFragmentManager()
                .findFragmentByTag("ExpensesListFragment");
        expenseListFragment.refresh();

        dialog.dismiss();
    }
}
