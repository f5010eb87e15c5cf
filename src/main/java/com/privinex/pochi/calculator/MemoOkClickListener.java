/*
 * Saves the edited memo. It rebuilds the expense from ModifyPaymentFragment's static fields plus
 * the dialog's text, writes it through ExpenseDao.updateExpense, then copies the memo onto the
 * screen and closes the dialog.
 */
package com.privinex.pochi.calculator;

import android.view.View;

import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;

class MemoOkClickListener
    implements android.view.View.OnClickListener
{

    final ModifyPaymentMemoDialogFragment dialog;

    MemoOkClickListener(ModifyPaymentMemoDialogFragment memodialogfragment)
    {
        dialog = memodialogfragment;
    }

    @Override
    public void onClick(View view)
    {
        ExpenseDao expensedao = ExpenseDao.getInstance(dialog.getActivity());
        // The category id is looked up from the displayed category name, so that label must match
        // a stored category name.
        int categoryId = expensedao.getCategoryIdByName(ModifyPaymentFragment.categoryText.getText().toString());
        Schedule schedule = new Schedule();
        schedule.setCategoryId(categoryId);
        schedule.setPrice(ModifyPaymentFragment.cost);
        schedule.setMemo(dialog.memoText.getText().toString());
        // type and paymentId are boxed values. Both must be set before OK is pressed, because
        // intValue on null throws.
        schedule.setPayType(ModifyPaymentFragment.type.intValue());
        schedule.setId(ModifyPaymentFragment.paymentId.intValue());
        expensedao.updateExpense(schedule);
        // The screen text is updated only after the database write, so it shows the memo that was
        // saved.
        ModifyPaymentFragment.memoText.setText(dialog.memoText.getText().toString());
        dialog.dismiss();
    }
}
