/*
 * Calls onRowClicked, then reloads the day whose index getView stored in the clicked view's tag.
 */
package com.privinex.pochi.adapter;

import android.view.View;

class ExpenseListClickListener implements View.OnClickListener {
    final ExpenseListAdapter owner;
    ExpenseListClickListener(ExpenseListAdapter expenseListAdapter) {
        this.owner = expenseListAdapter;
    }

    @Override
    public void onClick(View v) {
        owner.onRowClicked(v);
        owner.refreshDay(((Integer) v.getTag()).intValue());
    }
}
