/*
 * Memo button handler: creates a new CalculatorMemoDialogFragment on each click and shows it
 * through the activity's fragment manager under a fixed tag.
 */
package com.privinex.pochi.calculator;

import android.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;

class MemoDialogListener implements OnClickListener {


	final CalculatorFragment owner;
	MemoDialogListener(CalculatorFragment owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View v) {
		FragmentManager fm = owner.activity.getFragmentManager();
		CalculatorMemoDialogFragment memoDialog = new CalculatorMemoDialogFragment();
		memoDialog.show(fm, "FragmentManger");
	}
}
