/*
 * "0" handler: appends a "0" token unless isLengthAtLeast(8) holds or the list ends in an operator
 * followed by "0", which blocks input such as "+00".
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.view.View.OnClickListener;

class ZeroListener implements OnClickListener{
	

	final CalculatorFragment owner;
	ZeroListener(CalculatorFragment owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View arg0) {
		if(owner.isLengthAtLeast(8)) return; // 入力は8桁まで
		
		String last;
		int size = owner.inputTokens.size();
		// With fewer than two tokens the check is skipped, so "0","0" is allowed at the very
		// start.
		if (size > 1 && (last=owner.inputTokens.get(size - 1)).equals("0")){
			String sub_last = owner.inputTokens.get(size - 2);
			if (sub_last.equals("/") || sub_last.equals("-") || sub_last.equals("x") || sub_last.equals("+")) {
				// 演算子の直後の0には0を続けさせない。
				return;
			}
		}
		owner.inputTokens.add("0");
		owner.showFormattedResult();
	}
}
