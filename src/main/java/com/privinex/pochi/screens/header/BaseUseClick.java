/*
 * Handles a tap on the header's spending area: it stores "0" under "flag", so refresh keeps the
 * selected day, then shows screen 1.
 */
package com.privinex.pochi.screens.header;

import android.content.SharedPreferences;
import android.view.View;

class BaseUseClick implements View.OnClickListener {
	final BaseHeaderFragment fragment;

	BaseUseClick(BaseHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {

		SharedPreferences.Editor editor = fragment.prefs.edit();

		editor.putString("flag", "0");
		editor.commit();

		this.fragment.listener.showScreen(1);
	}
}
