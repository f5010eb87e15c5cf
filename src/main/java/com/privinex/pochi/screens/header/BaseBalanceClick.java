/*
 * Handles a tap on the header's balance area by asking the owning fragment's listener to select
 * tab 2.
 */
package com.privinex.pochi.screens.header;

import android.view.View;

class BaseBalanceClick implements View.OnClickListener {
	final BaseHeaderFragment fragment;

	BaseBalanceClick(BaseHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		this.fragment.listener.selectTab(2);
	}
}
