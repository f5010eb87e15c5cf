/*
 * Clear handler: empties the fragment's shared token list and resets the display to "0"; the memo
 * and payment type are left as they are.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.view.View.OnClickListener;

class ClearListener implements OnClickListener{


	final CalculatorFragment owner;

	ClearListener(CalculatorFragment owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.inputTokens.clear();
		owner.displayView.setText("0");
	}
}
