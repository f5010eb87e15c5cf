/*
 * Handles a tap on the today header's spending area. It stores the start of the range containing
 * today under "presentDate", expands the settings calendar in mode 1 tagged with this fragment,
 * and selects tab 1.
 */
package com.privinex.pochi.screens.header;

import android.content.SharedPreferences;
import android.util.Pair;
import android.view.View;

import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.settings.CalendarFragment;
import com.privinex.pochi.util.DateUtils;

class ExUseClick implements View.OnClickListener {
	final TodayHeaderFragment fragment;

	ExUseClick(TodayHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		
		String today = DateUtils.getTodayDate();
		Pair<String, String> range = null;
		int day = Integer.valueOf(today.substring(6, 8));
		// A day before the start day belongs to the period begun in the previous month, e.g. day
		// 10 with start day 25.
		if (day < ConfigPrefs.getInstance(fragment.getActivity())
				.getStartDate()) {
			range = DateUtils.getPeriodRange(fragment.getActivity(), today);
		} else {
			range = DateUtils.getMonthRange(fragment.getActivity(), today);
		}

		SharedPreferences.Editor editor = fragment.prefs2.edit();
		// bindValues uses this date in place of its target date until a bind with flagValue 1
		// clears it.
		editor.putString("presentDate", range.first);
		editor.commit();
		
		CalendarFragment.getInstance().setExpanded();
		CalendarFragment.getInstance().switchMode(
				1, fragment.getTag());
		
		fragment.listener2.selectTab(1);
	}
}
