/*
 * Appends an "x" token to the shared token list, or replaces a trailing operator with it so that
 * two operators never sit side by side, then calls calculate; on an empty list it does nothing, so
 * the input cannot start with multiplication.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.view.View.OnClickListener;

class MultiplyListener implements OnClickListener{


	final CalculatorFragment owner;
	MultiplyListener(CalculatorFragment owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View v) {
		String last;
		int len = owner.inputTokens.size();
		if (len != 0) {
			last = owner.inputTokens.get(len - 1);
			if (last.equals("/") || 
					last.equals("-") || 
					last.equals("x") || 
					last.equals("+")) {
				// 演算子を１つ入力したのち、次の演算子を入力すると
				// １つ前に入力した演算子と置き換える。
				owner.inputTokens.set(len - 1, "x");
			} else {
				owner.inputTokens.add("x");
			}
			owner.calculate();
		}
	}
}
