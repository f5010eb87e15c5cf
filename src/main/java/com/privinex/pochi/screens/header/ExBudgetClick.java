/*
 * Handles a tap on the today header's budget area by asking listener2 to show screen 0.
 */
package com.privinex.pochi.screens.header;

import android.view.View;

class ExBudgetClick implements View.OnClickListener {
	final TodayHeaderFragment fragment;

	ExBudgetClick(TodayHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		fragment.listener2.showScreen(0);
	}
}
