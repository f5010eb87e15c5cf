package com.privinex.pochi.calculator;

import android.view.View;
import android.view.View.OnClickListener;

class MemoOkListener2 implements OnClickListener{


	final MemoDialogFragment3 owner;
	MemoOkListener2(MemoDialogFragment3 owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Writes the memo to the static field that the next save stores with the record, then closes.
	 */
	public void onClick(View view) {
		// 入力したメモを保存して閉じる
		CalculatorFragment.memoText = owner.memoText.getText().toString();

		owner.dismiss();
	}
}
