/*
 * Handles a tap on the header's budget area by asking the owning fragment's listener to show
 * screen 0.
 */
package com.privinex.pochi.screens.header;

import android.view.View;

class BaseBudgetClick implements View.OnClickListener {
	final BaseHeaderFragment fragment;

	BaseBudgetClick(BaseHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		this.fragment.listener.showScreen(0);
	}
}
