/*
 * Deletes the shown expense when the confirmation dialog's OK button is pressed. It then dismisses
 * the dialog, asks the calendar screen to show its expenses again and finishes the activity that
 * hosts the detail screen.
 */
package com.privinex.pochi.calculator;

import android.content.DialogInterface;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.CalendarFragment;

/**
 * 削除確認ダイアログのOKボタンを押下時に呼ばれるリスナー
 *
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final DeleteListener deleteListener;


	ConfirmDeleteListener(DeleteListener nDeleteListener) {
		deleteListener = nDeleteListener;
	}
	
	/**
	 * 支出が削除される
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		ExpenseDao expenseDao=ExpenseDao.getInstance(PochiRecoActivity.getAppContext());
		 // データベースから支出を削除する
		expenseDao.deleteExpense(PaymentDetailFragment.paymentId);
		
		// The calendar is redrawn only after deleteExpense has run, so it is built without the
		// removed expense.
		dialog.dismiss();
		CalendarFragment.getInstance().showExpenses();
		deleteListener.owner.getActivity().finish();

	}

}
