/*
 * Day-level expense adapter that reports changes to its parent ExpenseListAdapter. It redraws the
 * parent while rows remain, or calls onDayEmpty when none are left, then calls the update and
 * finish hooks with its day index.
 */
package com.privinex.pochi.adapter;

import android.app.Activity;

import com.privinex.pochi.data.DailyRecord;

import java.util.ArrayList;

class ExpenseDayAdapter extends ExpenseItemAdapter {
    final ExpenseListAdapter owner;
    ExpenseDayAdapter(ExpenseListAdapter expenseListAdapter, Activity activity, ArrayList items, int position) {
        super(activity, items, position);
        this.owner = expenseListAdapter;
    }

    @Override
    public void onDataChanged() {
        if (getCount() > 0) {
            // Adding an empty array inserts no rows. The explicit notify afterwards makes the
            // outer list redraw.
            owner.addAll(new DailyRecord[0]);
            owner.notifyDataSetChanged();
        } else {
            owner.onDayEmpty();
        }
        owner.onDayUpdated();
        owner.onDayFinished(this.position);
    }
}
