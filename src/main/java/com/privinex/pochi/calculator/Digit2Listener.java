/*
 * Digit "2" handler: unless the fragment's isLengthAtLeast(8) check holds, it appends "2" to the
 * shared token list and redraws through showFormattedResult.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.view.View.OnClickListener;

class Digit2Listener implements OnClickListener{


	final CalculatorFragment owner;
	Digit2Listener(CalculatorFragment owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View arg0) {
		if(owner.isLengthAtLeast(8)) return; // 入力は8桁まで

		owner.inputTokens.add("2");
		owner.showFormattedResult();
	}

}
