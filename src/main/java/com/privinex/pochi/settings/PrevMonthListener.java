/*
 * Back arrow in month mode. It moves the shared calendar back one month, reloads through
 * reloadForMonthAlt and calls copyBudgetToNextMonths with the activity's selected date. It then
 * recomputes the month labels. Its constructor takes the image before the text, unlike
 * NextMonthListener.
 */
package com.privinex.pochi.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.util.DateUtils;

import java.util.Calendar;

/**
 * 比較->月のときの前月に戻るボタン
 */
class PrevMonthListener implements View.OnClickListener {
	final CompareFragment outer;
	final ImageView imageView;
	final TextView textView;
	PrevMonthListener(final CompareFragment outer,
			final ImageView imageView, final TextView textView) {
		this.outer = outer;
		this.imageView = imageView;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		outer.calendar.add(Calendar.MONTH, -1);
		outer.compareList.reloadForMonthAlt(outer.mode, DateUtils.formatCalendar(outer.calendar));
		ExpenseDao dao = ExpenseDao.getInstance(PochiRecoActivity.getCurrentActivity());
		dao.copyBudgetToNextMonths(PochiRecoActivity
				.getSelectedDate());
		// Runs after the calendar step, so the three columns end on the month just moved to.
		outer.updateMonthLabels();
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);

	}
}
