/*
 * Category-text click for an unselected expense row. It copies the product's id, price, pay type,
 * name, memo and DAO date into PochiRecoActivity's static dialog fields. It then calls
 * showModify(1, 1) and switches the pager to page 3, like the cell and row listeners.
 */
package com.privinex.pochi.adapter;

import android.view.View;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.SettingMainFragment;
import com.privinex.pochi.calculator.CalculatorFragment;
import com.privinex.pochi.calculator.PaymentDetailFragment;

class ExpenseCalcEditClickListener implements View.OnClickListener {
    final ExpenseItemAdapter adapter;
    final Product expense;

    ExpenseCalcEditClickListener(ExpenseItemAdapter expenseItemAdapter, Product product) {
        this.adapter = expenseItemAdapter;
        this.expense = product;
    }

    @Override
    public void onClick(View arg0) {

        CalculatorFragment calc_expense = (CalculatorFragment) adapter.activity.getFragmentManager().findFragmentByTag("CalculatorFragment");
        // The flag is set before the DAO read and the static field writes.
        PaymentDetailFragment.returningFromDialog = true;

        String date = ExpenseDao.getInstance(adapter.activity).getExpenseDate(expense.getId());

        // All six static fields are overwritten on each click, so they describe only the most
        // recently clicked expense.
        PochiRecoActivity.dialogId = expense.getId();
        PochiRecoActivity.dialogCost = expense.getPrice();
        PochiRecoActivity.dialogType = expense.getPayType();
        PochiRecoActivity.dialogCategory = expense.getName();
        PochiRecoActivity.dialogMemo = expense.getMemo();
        PochiRecoActivity.dialogDate = date;

        SettingMainFragment.getInstance().showModify(1, 1);
        // Index 3 is the last page of the four-page pager.
        PochiRecoActivity.pager.setCurrentItem(3);
    }
}
