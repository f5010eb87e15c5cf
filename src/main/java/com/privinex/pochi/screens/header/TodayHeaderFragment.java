/*
 * Shows the base header on the today screen with its own layout and tap handlers, and adds the
 * selected date and a fixed comment. It reuses bindValues for the budget, spending and balance
 * figures. refresh resets targetDate from the activity's selected date and rebinds with left 0 and
 * flagValue 0. The days-left row can therefore show, and a pending "presentDate" is applied
 * without being cleared.
 */
package com.privinex.pochi.screens.header;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.settings.Refreshable;
import com.privinex.pochi.util.DateUtils;

import java.util.Date;

public class TodayHeaderFragment extends BaseHeaderFragment implements Refreshable {
	private View rootView2;
	/**
	 * Same preferences object as the base prefs, which onCreateView assigns from it; ExUseClick
	 * writes "presentDate" through it.
	 */
	SharedPreferences prefs2;
	/**
	 * Same activity object as the base listener; the Ex*Click handlers use it.
	 */
	HeaderListener listener2;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The base onAttach has already cast the activity to HeaderListener, so a host without
			// it fails there first.
			listener2 = (HeaderListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base onCreateView is not called, so the base root view stays unset and every bind
		// goes through refreshHeader.
		rootView2 = inflater.inflate(R.layout.item_header_ex, container, false);
		targetDate = PochiRecoActivity.getSelectedDate();
		prefs2 = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// bindValues reads "presentDate" through the base class's prefs.
		prefs = prefs2;
		
		rootView2.findViewById(R.id.layout_budget).setOnClickListener(
				new ExBudgetClick(this));
		rootView2.findViewById(R.id.layout_use).setOnClickListener(
				new ExUseClick(this));
		rootView2.findViewById(R.id.layout_balance).setOnClickListener(
				new ExBalanceClick(this));
		refreshHeader();
		return rootView2;
	}

	private void refreshHeader() {
		// flagValue 0 reads getPeriodExpenseTotal and leaves "presentDate" stored, so a date saved
		// by ExUseClick keeps overriding targetDate.
		bindValues(rootView2, 0, 0);

		final TextView dateTxt = (TextView) rootView2
				.findViewById(R.id.title_today);
		// An empty selected date falls back to the current date in short form.
		if (!"".equals(PochiRecoActivity.getSelectedDate())) {
			dateTxt.setText(DateUtils.formatMonthDay(PochiRecoActivity
					.getSelectedDate()));
		} else {
			dateTxt.setText(DateUtils.formatShortDate(new Date().getTime()));
		}
		
		TextView comment = (TextView) rootView2.findViewById(R.id.title_comment);
		comment.setText(PochiRecoActivity.getResourceString(R.string.register_fixed_str1));
	}

	@Override
	public void refresh() {
		// Reset first so bindValues starts from the activity's date; a stored "presentDate" still
		// overrides it.
		targetDate = PochiRecoActivity.getSelectedDate();
		refreshHeader();
	}
}
