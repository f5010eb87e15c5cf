/*
 * "00" handler: appends two "0" tokens after a number, but adds nothing once isLengthAtLeast(7)
 * holds or when the last token is an operator.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.view.View.OnClickListener;

class DoubleZeroListener implements OnClickListener{


	final CalculatorFragment owner;
	DoubleZeroListener(CalculatorFragment owner) {
		super();
		this.owner = owner;
	}
	

	public void onClick(View v) {
		if(owner.isLengthAtLeast(7)) return; // 00入力は7桁まで

		String last;
		int len = owner.inputTokens.size();
		// An empty list also adds nothing, so "00" can never start the input.
		if (len != 0) {
			last = owner.inputTokens.get(len - 1);
			if (last.equals("/") || // 演算子の直後には入力させない
					last.equals("-") || 
					last.equals("x") || 
					last.equals("+")) {
				return;
			} else {
				owner.inputTokens.add("0");
				owner.inputTokens.add("0");
				owner.showFormattedResult();
			}
		}
	}
}
