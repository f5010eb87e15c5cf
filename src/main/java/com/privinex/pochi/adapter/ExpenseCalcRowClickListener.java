/*
 * Row-area click for an unselected expense row. It fills PochiRecoActivity's static dialog fields
 * from the product and its DAO date, opens the modify view through showModify(1, 1), and switches
 * the pager to page 3.
 */
package com.privinex.pochi.adapter;

import android.view.View;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.SettingMainFragment;
import com.privinex.pochi.calculator.PaymentDetailFragment;

class ExpenseCalcRowClickListener implements View.OnClickListener {
    final ExpenseItemAdapter adapter;
    final Product expense;

    ExpenseCalcRowClickListener(ExpenseItemAdapter expenseItemAdapter, Product product) {
        this.adapter = expenseItemAdapter;
        this.expense = product;
    }

    @Override
    public void onClick(View arg0) {
        PaymentDetailFragment.returningFromDialog = true;

        // The expense date is read from ExpenseDao by id, not from the product.
        String date = ExpenseDao.getInstance(adapter.activity).getExpenseDate(expense.getId());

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
