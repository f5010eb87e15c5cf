/*
 * Compare tab with a SummaryListFragment under three column headings and a year label. Mode 0
 * compares a month with the two months before it, and mode 1 shows budget, expense and balance for
 * one month. calendar starts at the activity's selected date. The arrow listeners move it one
 * month, reload the list, then call updateMonthLabels or updateBudgetLabels, which write the date
 * keys into the static fields of MonthlyDiffAdapter. mode and compareList are static, so
 * getInstance and the listeners share them. toggleMode alternates the two modes.
 */
package com.privinex.pochi.settings;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.adapter.MonthlyDiffAdapter;
import com.privinex.pochi.calculator.SummaryListFragment;
import com.privinex.pochi.screens.header.TabHeaderFragment;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.DateUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 
 * @Description 比較フラグメントクラス
 * 
 */
public class CompareFragment extends AdFragment implements Refreshable {

	private View rootView;
	private TabHeaderFragment titleFragment;
	private TextView yearView;
	private TextView titleOneView;
	private TextView titleTwoView;
	private TextView titleThreeView;
	public static final String TAG = CompareFragment.class.getSimpleName();
	/**
	 * Static, so the mode outlives a fragment instance; onCreateView picks the header tab name
	 * from it, and the listeners read it as outer.mode.
	 */
	static int mode = 0;
	/**
	 * Starts false, so the first toggleMode call shows budget mode 1; it is independent of the
	 * static mode.
	 */
	private boolean toggled = false;
	/**
	 * Package-private because the four arrow listeners move it directly before relabeling.
	 */
	Calendar calendar;

	/*** インスタンス ***/
	private static CompareFragment instance;
	/**
	 * Static so getInstance and the listeners can reach it; each onCreateView replaces it with a
	 * new instance.
	 */
	static SummaryListFragment compareList;

	/**
	 * 比較フラグメントのシングルトンインスタンス
	 * 
	 * @return {@link CompareFragment}
	 */
	public final static CompareFragment getInstance() {
		// Every call after the first reloads the list with the current mode, once a view has
		// created the list.
		if (instance == null) {
			instance = new CompareFragment();
		}
		 else if (compareList != null) {
		 compareList.reloadList(mode);
		 }
		return instance;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = null;
		titleFragment = new TabHeaderFragment();
		compareList = new SummaryListFragment();

		/*** ヘッダフラグメント ***/
		Bundle headerArguments = new Bundle();
		headerArguments.putString("tabname", mode == 1 ? "CompareScreenFragment_budget" : "CompareScreenFragment_month");
		titleFragment.setArguments(headerArguments);

		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(R.id.compare_title_fragment_container, titleFragment,
				"TitleFragment");
		transaction.add(R.id.monthly_budget_list, compareList,
				"CompareListFragment");
		transaction.commit();


		calendar = Calendar.getInstance();
		// The labels and the month arrows all work from this calendar, which starts at the date
		// PochiRecoActivity reports as selected.
		calendar = DateUtils.parseDate(PochiRecoActivity.getSelectedDate());
		rootView = inflater.inflate(R.layout.screen_compare_fragment,
				container, false);
		showMode(mode);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The parameter shadows the static field; this.mode = mode writes the static one, which the
	 * listeners then see.
	 */
	public void showMode(int mode) {
		/*** フラグメントマネージャ ***/
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fts = fm.beginTransaction();
		ImageView imageView = (ImageView) rootView
				.findViewById(R.id.compare_next_month);
		TextView nextMonthString = (TextView) rootView
				.findViewById(R.id.compare_next_month_txt);
		ImageView prevImageView = (ImageView) rootView
				.findViewById(R.id.compare_before_month);
		titleOneView = (TextView) rootView
				.findViewById(R.id.compare_fragment_list_title1);
		titleTwoView = (TextView) rootView
				.findViewById(R.id.compare_fragment_list_title2);
		titleThreeView = (TextView) rootView
				.findViewById(R.id.compare_fragment_list_title3);
		this.mode = mode;

		yearView = (TextView) rootView.findViewById(R.id.compare_year);
		yearView.setText(
				Integer.toString(calendar.get(Calendar.YEAR)) + PochiRecoActivity.getResourceString(R.string.year));

		// The list is reloaded only when a fragment is registered under CompareListFragment in the
		// manager.
		boolean compareListExist = fm.findFragmentByTag("CompareListFragment") != null;
		if (compareListExist) {
			compareList.reloadList(mode);
		}

		switch (mode) {
		case 0:
			titleFragment.updateHeader("CompareScreenFragment_month");
			updateMonthLabels();
			// The listeners are rebound on every call, replacing the previous ones, so the arrows
			// always act for the current mode.
			imageView.setOnClickListener(new NextMonthListener(this,
					nextMonthString, imageView));
			prevImageView.setOnClickListener(new PrevMonthListener(this,
					imageView, nextMonthString));
			break;
		case 1:
			HashMap param = new HashMap();
			param.put("pagetype", "list");
			param.put("conttype", "cabudget");
			// Budget mode sends its own ad request with budget parameters each time it is shown,
			// on top of whatever loadAd sends.
			sendAdRequest(getActivity(), "2080381528", param);
			titleFragment.updateHeader("CompareScreenFragment_budget");
			updateBudgetLabels();
			imageView.setOnClickListener(new NextBudgetMonthListener(this,
					nextMonthString, imageView));
			prevImageView.setOnClickListener(new PrevBudgetMonthListener(this,
					imageView, nextMonthString));
			break;
		}

		fts.commit();
	}
	
	/**
	 * Writes the keys as year, month and the configured start day, each padded to two digits. For
	 * example, at month 3 of year Y with start day 5, thirdDate is Y0305, secondDate Y0205 and
	 * firstDate Y0105. From month 1, the second step rolls back to month 12 of the previous year.
	 */
	final void updateMonthLabels() {
		ConfigPrefs prefs = ConfigPrefs.getInstance(getActivity());
		int startDate = prefs.getStartDate();
		
		yearView.setText(
				Integer.toString(calendar.get(Calendar.YEAR)) + PochiRecoActivity.getResourceString(R.string.year));
		titleThreeView
				.setText(Integer.toString(calendar
						.get(Calendar.MONTH) + 1) + PochiRecoActivity.getResourceString(R.string.month));
		MonthlyDiffAdapter.thirdDate = Integer.toString(calendar.get(Calendar.YEAR))
				+ String.format("%1$02d", calendar.get(Calendar.MONTH) + 1)
				+ String.format("%1$02d", startDate);

		calendar.add(Calendar.MONTH, -1);
		titleTwoView.setText(Integer.toString(calendar
				.get(Calendar.MONTH) + 1) + PochiRecoActivity.getResourceString(R.string.month));
		MonthlyDiffAdapter.secondDate = Integer.toString(calendar.get(Calendar.YEAR))
				+ String.format("%1$02d", calendar.get(Calendar.MONTH) + 1)
				+ String.format("%1$02d", startDate);

		calendar.add(Calendar.MONTH, -1);
		titleOneView.setText(Integer.toString(calendar
				.get(Calendar.MONTH) + 1) + PochiRecoActivity.getResourceString(R.string.month));
		MonthlyDiffAdapter.firstDate = Integer.toString(calendar.get(Calendar.YEAR))
				+ String.format("%1$02d", calendar.get(Calendar.MONTH) + 1)
				+ String.format("%1$02d", startDate);
		// The two earlier steps back are undone here, so calendar ends on the month it started
		// from.
		calendar.add(Calendar.MONTH, 2);
	}
	
	/**
	 * The year and month label comes from the first six characters of the selected date, not from
	 * calendar. thirdDate is emptied, and the first and second keys both point at calendar's month
	 * and the start day.
	 */
	final void updateBudgetLabels() {
		yearView.setText(PochiRecoActivity.getSelectedDate().substring(0,4) + PochiRecoActivity.getResourceString(R.string.year)
				+ PochiRecoActivity.getSelectedDate().substring(4,6) + PochiRecoActivity.getResourceString(R.string.month));
		titleOneView.setText(PochiRecoActivity.getResourceString(R.string.budget));
		titleTwoView.setText(PochiRecoActivity.getResourceString(R.string.expense));
		titleThreeView.setText(PochiRecoActivity.getResourceString(R.string.balance));
		ConfigPrefs prefs = ConfigPrefs.getInstance(getActivity());
		int startDate = prefs.getStartDate();
		MonthlyDiffAdapter.thirdDate = "";
		MonthlyDiffAdapter.secondDate = Integer.toString(calendar.get(Calendar.YEAR))
				+ String.format("%1$02d", calendar.get(Calendar.MONTH) + 1)
				+ String.format("%1$02d", startDate);
		MonthlyDiffAdapter.firstDate = Integer.toString(calendar.get(Calendar.YEAR))
				+ String.format("%1$02d", calendar.get(Calendar.MONTH) + 1)
				+ String.format("%1$02d", startDate);
	}

	public void toggleMode() {
		if (toggled) {
			showMode(0);
		} else {
			showMode(1);
		}
		toggled = toggled ? false : true;
	}

	/**
	 * Does nothing; this tab is redrawn through showMode and the arrow listeners instead.
	 */
	@Override
	public void refresh() {
	}
	
	@Override
	protected String getAdSpaceId(){
		return "2080381529";
	}
	
	@Override
	protected HashMap getAdParams(){
		HashMap param = new HashMap();
		param.put("pagetype", "list");
		param.put("conttype", "mthoutgo");
		return param;
	}

}
