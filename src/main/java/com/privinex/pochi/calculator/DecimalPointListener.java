package com.privinex.pochi.calculator;

import android.view.View;
import android.view.View.OnClickListener;

class DecimalPointListener implements OnClickListener {


	final CalculatorFragment owner;
	DecimalPointListener(CalculatorFragment owner) {
		super();
		this.owner = owner;
	}
	
	public void onClick(View v) {
		// in presence of "." dot before expr which
		//can be evaluated do not add "." dot
		String top, sub_top;
		// An empty list makes get(-1) throw, which the catch turns into a silent no-op.
		int i = owner.inputTokens.size();
		try { // 最後の入力は数字でなければならない
			// Only a numeric last token passes, so "." cannot follow an operator or another ".".
			Double.parseDouble(owner.inputTokens.get(i-1));
		} catch (Exception e) {
			return; // 入力が数字でない場合は何もしない
		}
		// Scans leftward down to index 1; index 0 is never inspected, so a "." in the first token
		// is not seen.
		while (--i > 0) { // 最後の入力から左に向かって順にsub_topに代入
			sub_top = owner.inputTokens.get(i);
			if (sub_top.equals("/") || // 未知の数字との間に演算子がある場合
					sub_top.equals("-") || // .を追加する
					sub_top.equals("x") || 
					sub_top.equals("+")) {
				// Reaching an operator before any "." means the current number has no decimal
				// point yet.
				owner.inputTokens.add(".");
				owner.showFormattedResult();
				return;
			}
			top = sub_top; // 左の値がtop
			if (top.equals(".")) { // 演算子をはさまずに.が来た
				return; // 未知の数字の間に.があった場合、追加しない
			}
		}
		// Reached when the whole scan found neither operator nor ".", e.g. a single number without
		// a point.
		owner.inputTokens.add(".");
		owner.showFormattedResult();
	}
}
