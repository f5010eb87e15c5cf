/*
 * Handles the left button of the "CompareScreenFragment_budget" header by asking the
 * TabSelectionListener to show overlay 3.
 */
package com.privinex.pochi.screens.header;

import android.view.View;

class BudgetCompareClick implements View.OnClickListener {
	final TabHeaderFragment fragment;

	BudgetCompareClick(TabHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		this.fragment.listener.showOverlay(3);
	}
}
