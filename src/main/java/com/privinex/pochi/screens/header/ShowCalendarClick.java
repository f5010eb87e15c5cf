/*
 * Handles the right button of the "CalendarScreenFragment_cal" header: stores "0" under "flag", so
 * BaseHeaderFragment.refresh keeps the selected day, then shows screen 1.
 */
package com.privinex.pochi.screens.header;

import android.content.SharedPreferences;
import android.view.View;

class ShowCalendarClick implements View.OnClickListener {
	final TabHeaderFragment fragment;

	ShowCalendarClick(TabHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {

		SharedPreferences.Editor editor = fragment.prefs.edit();

		editor.putString("flag", "0");
		editor.commit();

		this.fragment.listener.showScreen(1);
	}
}
