/*
 * Click handler that only calls the fragment's calculate method and leaves the token list
 * unchanged.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.view.View.OnClickListener;

class RecalculateListener implements OnClickListener {


	final CalculatorFragment owner;
	RecalculateListener(CalculatorFragment owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.calculate();
	}
}
