/*
 * Opens an expense for editing in the settings tab. It stores the product's fields, plus a date
 * read from ExpenseDao, in PochiRecoActivity's static dialog fields. It then calls showModify(1,
 * 1) and moves the pager to page 3. The steps match the row and edit listeners for unselected
 * rows.
 */
package com.privinex.pochi.adapter;

import android.view.View;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.SettingMainFragment;
import com.privinex.pochi.calculator.PaymentDetailFragment;

class ExpenseCalcCellClickListener implements View.OnClickListener {
    final ExpenseItemAdapter adapter;
    final Product expense;

    ExpenseCalcCellClickListener(ExpenseItemAdapter expenseItemAdapter, Product product) {
        this.adapter = expenseItemAdapter;
        this.expense = product;
    }

    @Override
    public void onClick(View arg0) {

        // The static flag is set before anything else in the click.
        PaymentDetailFragment.returningFromDialog = true;

        // The date is fetched from ExpenseDao by the expense id rather than taken from the
        // product.
        String date = ExpenseDao.getInstance(adapter.activity).getExpenseDate(expense.getId());

        PochiRecoActivity.dialogId = expense.getId();
        PochiRecoActivity.dialogCost = expense.getPrice();
        PochiRecoActivity.dialogType = expense.getPayType();
        PochiRecoActivity.dialogCategory = expense.getName();
        PochiRecoActivity.dialogMemo = expense.getMemo();
        PochiRecoActivity.dialogDate = date;

        SettingMainFragment.getInstance().showModify(1, 1);
        // Page 3 is the last of the four pages TabPagerAdapter provides.
        PochiRecoActivity.pager.setCurrentItem(3);
    }
}
