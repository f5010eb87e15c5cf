/*
 * Handles the register header's left button by opening TabHeaderFragment's date picker.
 */
package com.privinex.pochi.screens.header;

import android.view.View;

class OpenDatePickerClick implements View.OnClickListener {
	final TabHeaderFragment fragment;

	OpenDatePickerClick(TabHeaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.showDatePicker();
	}
}
