/*
 * Click handler for a selected expense row's text area. It reads the expense date from ExpenseDao
 * by id and starts ModifyActivity with the id, price, pay type, name, memo and date as extras
 * "mid", "cost", "type", "category", "memo" and "date".
 */
package com.privinex.pochi.adapter;

import android.content.Intent;
import android.view.View;

import com.privinex.pochi.ModifyActivity;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.db.ExpenseDao;

class ExpenseOpenClickListener implements View.OnClickListener {
    final ExpenseItemAdapter adapter;
    final Product expense;
    ExpenseOpenClickListener(ExpenseItemAdapter expenseItemAdapter, Product product) {
        this.adapter = expenseItemAdapter;
        this.expense = product;
    }

    public void onClick(View view) {
        String date = ExpenseDao.getInstance(adapter.activity).getExpenseDate(expense.getId());

        // The extras carry the full expense, so ModifyActivity does not need the adapter.
        Intent intent = new Intent(adapter.activity, ModifyActivity.class);
        intent.putExtra("mid", expense.getId());
        intent.putExtra("cost", expense.getPrice());
        intent.putExtra("type", expense.getPayType());
        intent.putExtra("category", expense.getName());
        intent.putExtra("memo", expense.getMemo());
        intent.putExtra("date", date);
        adapter.activity.startActivity(intent);
    }
}
