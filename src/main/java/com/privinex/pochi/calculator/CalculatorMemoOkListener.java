/*
 * OK handler for the memo dialog: copies the typed text into the static
 * CalculatorFragment.memoText, which SaveRecordListener later saves with the record, then closes
 * the dialog.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.view.View.OnClickListener;

class CalculatorMemoOkListener implements OnClickListener{


	final CalculatorMemoDialogFragment owner;
	CalculatorMemoOkListener(CalculatorMemoDialogFragment owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View view) {
		// 入力したメモを保存して閉じる
		CalculatorFragment.memoText = owner.memoText.getText().toString();

		owner.dismiss();
	}
}
