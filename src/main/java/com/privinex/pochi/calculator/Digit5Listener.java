/*
 * Digit "5" handler: unless the fragment's isLengthAtLeast(8) check holds, it appends "5" to the
 * shared token list and redraws through showFormattedResult.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.view.View.OnClickListener;

class Digit5Listener implements OnClickListener{


	final CalculatorFragment owner;
	Digit5Listener(CalculatorFragment owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View arg0) {
		if(owner.isLengthAtLeast(8)) return;

		owner.inputTokens.add("5");
		owner.showFormattedResult();
	}

}
