/*
 * Handles the right button of the "CompareScreenFragment_budget" header by asking the listener to
 * show screen 3.
 */
package com.privinex.pochi.screens.header;

import android.view.View;

class DiffMonthClick implements View.OnClickListener {
	final TabHeaderFragment fragment;

	DiffMonthClick(TabHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		this.fragment.listener.showScreen(3);
	}
}
