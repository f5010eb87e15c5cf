/*
 * Handles the register header's right button by asking the listener to show screen 0.
 */
package com.privinex.pochi.screens.header;

import android.view.View;

class RegisterBudgetClick implements View.OnClickListener {
	final TabHeaderFragment fragment;

	RegisterBudgetClick(TabHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		fragment.listener.showScreen(0);
	}
}
