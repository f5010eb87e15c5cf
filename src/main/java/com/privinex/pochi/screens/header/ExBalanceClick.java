/*
 * Handles a tap on the today header's balance area by asking listener2 to select tab 2.
 */
package com.privinex.pochi.screens.header;

import android.view.View;

class ExBalanceClick implements View.OnClickListener {
	final TodayHeaderFragment fragment;

	ExBalanceClick(TodayHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		fragment.listener2.selectTab(2);
	}
}
