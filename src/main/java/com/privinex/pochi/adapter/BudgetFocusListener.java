/*
 * Swaps the budget field's "0" hint as focus changes. The text is parsed to a number; a zero or
 * empty value loses its hint while the field has focus and gets the "0" hint back when focus
 * leaves.
 */
package com.privinex.pochi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * カテゴリ設定画面の予算エディタのフォーカスリスナです.
 */
class BudgetFocusListener implements View.OnFocusChangeListener {
	final CategoryBudgetAdapter adapter;

	BudgetFocusListener(CategoryBudgetAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText editText = (EditText) v;
		String newString = editText.getText().toString();
		double budget = 0.0;

		// Empty text and a lone "." both stay at 0.0, so they count as a zero budget.
		if (!TextUtils.isEmpty(newString) && !newString.equals(".")) {
			budget = Double.parseDouble(newString);
		}
		if (hasFocus) {
			if (newString != null && budget == 0.0) {
				editText.setHint(null);
			}
		} else {
			if (TextUtils.isEmpty(newString) || budget == 0.0) {
				editText.setHint("0");
			}
		}

	}
}
