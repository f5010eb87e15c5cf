/*
 * Moves the expense list one month back from its current day and reloads it with a new adapter. It
 * then redraws the month title and refreshes the balance header in mode 1.
 */
package com.privinex.pochi.calculator;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.privinex.pochi.R;
import com.privinex.pochi.screens.header.BaseHeaderFragment;
import com.privinex.pochi.util.DateUtils;

import java.util.Calendar;

class PrevMonthClickListener implements View.OnClickListener {

	final ExpenseListFragment owner;

	PrevMonthClickListener(ExpenseListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// 前月の同じ日に移動
		Calendar cal = DateUtils.parseDate(owner.currentMonth);
		// Calendar.add clamps the day when needed, so day 31 moving back into a 30-day month
		// becomes day 30.
		cal.add(Calendar.MONTH, -1);

		owner.currentMonth = DateUtils.formatCalendar(cal);
		// A month picked with the arrows replaces the period that "presentDate" asked for.
		PreferenceManager.getDefaultSharedPreferences(owner.getActivity()).edit()
				.putString("presentDate", "").commit();
		// 一旦アダプタ破棄
		owner.adapter = null;
		// presentDate has already been emptied, so loadExpenses and updateHeader take this month
		// rather than the stored period.
		owner.refreshList(DateUtils.formatCalendar(cal));

		ImageView rightArrow = (ImageView) owner.rootView
				.findViewById(R.id.expenses_list_move_right);
		rightArrow.setVisibility(View.VISIBLE);

		// ヘッダー更新
		owner.updateHeader();

		// 残高ヘッダーをモード1で更新
		BaseHeaderFragment header = (BaseHeaderFragment) owner.getFragmentManager()
				.findFragmentByTag("TotalBoardFragment");

		// The header is used without a null check, so a fragment tagged TotalBoardFragment must be
		// present.
		header.setMode(1);
		header.refresh();

	}
}
