/*
 * Click handler for a selected expense's category text. It starts ModifyActivity with extras
 * "mid", "cost", "type", "category", "memo" and "date", then switches the settings fragment with
 * switchFragment(1, "").
 */
package com.privinex.pochi.adapter;

import android.content.Intent;
import android.view.View;

import com.privinex.pochi.ModifyActivity;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.SettingMainFragment;
import com.privinex.pochi.calculator.CalculatorFragment;

class ExpenseEditClickListener implements View.OnClickListener {
    final ExpenseItemAdapter adapter;
    final Product expense;
    ExpenseEditClickListener(ExpenseItemAdapter expenseItemAdapter, Product product) {
        this.adapter = expenseItemAdapter;
        this.expense = product;
    }

    public void onClick(View view) {
        CalculatorFragment calc_expense = (CalculatorFragment) adapter.activity.getFragmentManager().findFragmentByTag("CalculatorFragment");
        // The date is looked up from ExpenseDao by the expense id rather than read from the
        // product.
        String date = ExpenseDao.getInstance(adapter.activity).getExpenseDate(expense.getId());

        Intent intent = new Intent(adapter.activity, ModifyActivity.class);
        intent.putExtra("mid", expense.getId());
        intent.putExtra("cost", expense.getPrice());
        intent.putExtra("type", expense.getPayType());
        intent.putExtra("category", expense.getName());
        intent.putExtra("memo", expense.getMemo());
        intent.putExtra("date", date);
        adapter.activity.startActivity(intent);

        // startActivity returns at once, so this switch runs while ModifyActivity is still
        // starting.
        SettingMainFragment.getInstance().switchFragment(1, "");
    }
}
