/*
 * Title bar shown above each tab; the "tabname" argument chooses which buttons, images and texts
 * are visible and which click handler each button gets. onAttach requires the host activity to be
 * a TabSelectionListener, which the handlers call to switch screens, tabs and overlays. prefs is
 * shared with the handlers that write the "flag" key. On the register tab the left button opens a
 * date picker capped at the current month's last day, and DateSetHandler applies the date chosen
 * there.
 */
package com.privinex.pochi.screens.header;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.R;

import java.util.Calendar;

public class TabHeaderFragment extends Fragment {
	private View rootView;
	/**
	 * Host activity cast in onAttach; every click handler here reaches it through this field.
	 */
	TabSelectionListener listener;
	/**
	 * Default shared preferences, which ShowCalendarClick and ShowListClick use to write "flag".
	 */
	SharedPreferences prefs;
	/**
	 * Static, so the name read by the most recently created instance is shared by all instances.
	 */
	private static String tabName;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.item_title, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The fragment must be created with arguments holding "tabname"; a missing bundle or key
		// makes this line or updateHeader throw.
		tabName = getArguments().getString("tabname");
		updateHeader(tabName);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement TabSelectionListener; otherwise the rethrown
			// ClassCastException carries only the activity's string form.
			listener = (TabSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	/**
	 * Switches the header to the given tab's layout and does nothing before onCreateView has
	 * inflated the view. Each call first hides the title text, finish text, left button, trash
	 * icon and left image. A name that matches no branch leaves those hidden and the right button
	 * unchanged.
	 */
	public void updateHeader(String tabName) {
		if(rootView != null) {
			Button rightBtn = (Button) rootView.findViewById(R.id.header_img_right);
			Button leftBtn = (Button) rootView.findViewById(R.id.header_img_left);
			ImageView titleImg = (ImageView) rootView.findViewById(R.id.header_title);
			ImageView leftImg = (ImageView) rootView.findViewById(R.id.header_image_left);
			ImageView trash_button = (ImageView) rootView.findViewById(R.id.trash_button);
			TextView headerTxt = (TextView) rootView.findViewById(R.id.header_title_txt);
			TextView finishTxt = (TextView) rootView.findViewById(R.id.finish_text);
			
			headerTxt.setVisibility(View.GONE);
			finishTxt.setVisibility(View.GONE);
			leftBtn.setVisibility(View.GONE);
			trash_button.setVisibility(View.GONE);
			leftImg.setVisibility(View.GONE);
			
			if (tabName.equals("RegisterScreenFragment")) {
				rightBtn.setText(R.string.button_budget);
				rightBtn.setOnClickListener(new RegisterBudgetClick(this));
				leftBtn.setVisibility(View.VISIBLE);
				leftBtn.setOnClickListener(new OpenDatePickerClick(this));
			} else if (tabName.equals("CalendarScreenFragment_cal")) {
				rightBtn.setText(R.string.button_shisutut);
				rightBtn.setOnClickListener(new ShowCalendarClick(this));
				leftBtn.setVisibility(View.GONE);
			} else if (tabName.equals("CalendarScreenFragment_list")) {
				rightBtn.setText(R.string.button_calendar);
				rightBtn.setOnClickListener(new ShowListClick(this));
				leftBtn.setVisibility(View.GONE);
			} else if (tabName.equals("CompareScreenFragment_budget")) {
				rightBtn.setText(R.string.button_diff_month);
				rightBtn.setOnClickListener(new DiffMonthClick(this));
				leftBtn.setText(R.string.button_budget);
				leftBtn.setVisibility(View.VISIBLE);
				leftBtn.setOnClickListener(new BudgetCompareClick(this));
			} else if (tabName.equals("CompareScreenFragment_month")) {
				rightBtn.setText(R.string.button_diff_budget);
				rightBtn.setOnClickListener(new DiffBudgetClick(this));
			} else if (tabName.equals("SettingScreenFragment")) {
				headerTxt.setVisibility(View.VISIBLE);
				titleImg.setVisibility(View.GONE);
				rightBtn.setVisibility(View.GONE);
				headerTxt.setText(R.string.title_setting);
			} else if (tabName.equals("SettingScreenModifyFragment")) {
				leftBtn.setVisibility(View.GONE);
				trash_button.setVisibility(View.VISIBLE);
				leftImg.setVisibility(View.VISIBLE);
				finishTxt.setVisibility(View.VISIBLE);
				rightBtn.setText(R.string.modify_delete);
				rightBtn.setOnClickListener(new ModifyDeleteClick(this));
				leftImg.setOnClickListener(new ModifyBackClick(this));
			}
		}
	}
	
	/**
	 * Opens a DatePickerDialog starting on today; Calendar.MONTH is zero-based, as the dialog
	 * expects. Days after the current month can't be picked, and the chosen date goes to
	 * DateSetHandler.
	 */
	final void showDatePicker() {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		c.getTime();

		DateSetHandler callBack = new DateSetHandler(this);
		
		DatePickerDialog dialog = new DatePickerDialog(getActivity(),
				callBack, year, month, day);
		dialog.getDatePicker().setMaxDate(lastDayOfMonthMillis());
		dialog.show();
	}
	
	/**
	 * Sets the day to the current month's length, so the result is the current month's last day,
	 * e.g. 31 Jan on 10 Jan; it keeps the current time of day.
	 */
	private long lastDayOfMonthMillis() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int dateOfMonth = cal.getActualMaximum(Calendar.DATE);
		
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DATE, dateOfMonth);
		
		return cal.getTimeInMillis();
	}
	
}
