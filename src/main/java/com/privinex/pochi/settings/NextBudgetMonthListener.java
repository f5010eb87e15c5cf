/*
 * Forward arrow in budget mode. It moves the shared calendar one month ahead and then reloads the
 * list for that month in the current mode. It then rewrites the budget labels and date keys and
 * shows the arrow and its label.
 */
package com.privinex.pochi.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.util.DateUtils;

import java.util.Calendar;

/**
 * 比較->予算のときの来月に進むボタン
 */
class NextBudgetMonthListener implements View.OnClickListener {
	final CompareFragment outer;
	final TextView textView;
	final ImageView imageView;

	NextBudgetMonthListener(final CompareFragment outer,
			final TextView textView, final ImageView imageView) {
		this.outer = outer;
		this.textView = textView;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		// The calendar moves first, so both the reload key and updateBudgetLabels see the new
		// month.
		outer.calendar.add(Calendar.MONTH, 1);
		outer.compareList.reloadForMonth(outer.mode, DateUtils.formatCalendar(outer.calendar));

		outer.updateBudgetLabels();
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
	}
}
