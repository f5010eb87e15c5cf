/*
 * Handles the modify header's back image. When the settings item id is 0 it shows overlay 1;
 * otherwise it selects tab 4 and expands the settings calendar in mode 1.
 */
package com.privinex.pochi.screens.header;

import android.view.View;

import com.privinex.pochi.settings.CalendarFragment;
import com.privinex.pochi.settings.SettingMainFragment;

class ModifyBackClick implements View.OnClickListener {
	final TabHeaderFragment fragment;

	ModifyBackClick(TabHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		if (SettingMainFragment.getInstance().getItemId() == 0) {
			fragment.listener.showOverlay(1);
		} else {
			fragment.listener.selectTab(4);
			// Calendar.
			CalendarFragment.getInstance().setExpanded();
			CalendarFragment.getInstance().switchMode(1, "");
		}
	}
}
