/*
 * Applies a date chosen in TabHeaderFragment's date picker. It stores the date on
 * PochiRecoActivity as a year-month-day string, then pushes it outward. The today header is
 * switched to mode 0 and refreshed, the category grid is refreshed, and the settings calendar's
 * selection is moved to the same day.
 */
package com.privinex.pochi.screens.header;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.calculator.CategoryGridFragment;

class DateSetHandler implements DatePickerDialog.OnDateSetListener {
	final TabHeaderFragment fragment;

	DateSetHandler(TabHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// DatePicker months are zero-based, so monthOfYear 0 becomes "01"; month and day are both
		// padded to two digits.
		String month = String.format("%1$02d", monthOfYear + 1);
		String day = String.format("%1$02d", dayOfMonth);
		PochiRecoActivity.setSelectedDate(String.valueOf(year) + month + day);
		// Refresh date string for target date.
		TodayHeaderFragment headerFragment;
		CategoryGridFragment categoryFragment;

		try {
			// Refresh header date
			headerFragment =

			(TodayHeaderFragment) fragment.getFragmentManager()
					.findFragmentByTag("TotalBoardExFragment");
			headerFragment.setMode(0);
			headerFragment.refresh();
			
			// Refresh category grid.
			categoryFragment = (CategoryGridFragment) fragment
					.getFragmentManager().findFragmentByTag("CategoryGridViewFragment");
			categoryFragment.refresh();
			
			com.privinex.pochi.settings.CalendarFragment.getInstance()
					.calendarView
					.setSelectedDate(year, monthOfYear, dayOfMonth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
