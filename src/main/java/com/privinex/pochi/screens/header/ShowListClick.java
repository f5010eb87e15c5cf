/*
 * Handles the right button of the "CalendarScreenFragment_list" header: empties "flag", so
 * BaseHeaderFragment.refresh snaps the date to the start day, then shows screen 2.
 */
package com.privinex.pochi.screens.header;

import android.content.SharedPreferences;
import android.view.View;

class ShowListClick implements View.OnClickListener {
	final TabHeaderFragment fragment;

	ShowListClick(TabHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {

		SharedPreferences.Editor editor = fragment.prefs.edit();

		editor.putString("flag", "");
		editor.commit();

		this.fragment.listener.showScreen(2);
	}
}
