/*
 * Back arrow in budget mode. It moves the shared calendar back one month and reloads the list
 * through reloadForMonthAlt. Then it calls copyBudgetToNextMonths with the activity's selected
 * date, not with calendar, and relabels. The constructor takes the image before the text, unlike
 * the forward listeners.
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
 * 比較->予算のときの前月に戻るボタン
 */
class PrevBudgetMonthListener implements View.OnClickListener {
	final CompareFragment outer;
	final ImageView imageView;
	final TextView textView;
	
	PrevBudgetMonthListener(final CompareFragment outer,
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
		// The date passed here comes from PochiRecoActivity, so it does not follow the month this
		// click moved calendar to.
		dao.copyBudgetToNextMonths(PochiRecoActivity
				.getSelectedDate());

		outer.updateBudgetLabels();
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
	}
}
