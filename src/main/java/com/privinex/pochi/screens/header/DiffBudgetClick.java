/*
 * Handles the right button of the "CompareScreenFragment_month" header by asking the listener to
 * show screen 4.
 */
package com.privinex.pochi.screens.header;

import android.view.View;

class DiffBudgetClick implements View.OnClickListener {
	final TabHeaderFragment fragment;

	DiffBudgetClick(TabHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		this.fragment.listener.showScreen(4);
	}
}
