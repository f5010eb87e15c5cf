/*
 * Shows a three-figure header for a target date: monthly budget, spending so far and the balance
 * between them. In non-English locales it also shows a count of days left. onAttach takes the host
 * activity as a HeaderListener, and onCreateView inflates the layout, wires the three tap areas
 * and binds once. refresh recomputes targetDate from the calendar or expense-list fragment
 * according to mode, then binds again. Dates are eight-character year-month-day strings whose last
 * two characters are the day, and bindValues shares the "presentDate" and "flag" keys in default
 * SharedPreferences with the click handlers.
 */
package com.privinex.pochi.screens.header;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.Refreshable;
import com.privinex.pochi.calculator.CalendarFragment;
import com.privinex.pochi.calculator.ExpenseListFragment;
import com.privinex.pochi.util.AppUtils;
import com.privinex.pochi.util.DateUtils;

public class BaseHeaderFragment extends Fragment implements Refreshable {
	/**
	 * Date the figures are computed for; bindValues replaces it with a non-empty stored
	 * "presentDate", and refresh resets it from other fragments.
	 */
	protected String targetDate;
	private View rootView;
	/**
	 * Default shared preferences; bindValues needs it non-null, and BaseUseClick writes "flag"
	 * through it.
	 */
	SharedPreferences prefs;
	/**
	 * Host activity cast in onAttach; the Base*Click handlers call it to switch tabs and screens.
	 */
	HeaderListener listener;
	/**
	 * 0 makes refresh follow the calendar's selected date; 1 follows the expense list or calendar,
	 * possibly snapped to the start day.
	 */
	private int mode = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement HeaderListener; otherwise the rethrown ClassCastException
			// carries only the activity's string form.
			listener = (HeaderListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.item_header, container, false);
		targetDate = PochiRecoActivity.getSelectedDate();
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		rootView.findViewById(R.id.layout_budget).setOnClickListener(
				new BaseBudgetClick(this));
		rootView.findViewById(R.id.layout_use).setOnClickListener(
				new BaseUseClick(this));
		rootView.findViewById(R.id.layout_balance).setOnClickListener(
				new BaseBalanceClick(this));
		// left 0 lets the days-left row appear; flagValue 1 reads the period expense sum and
		// clears any stored "presentDate".
		bindValues(rootView, 0, 1);
		return rootView;
	}

	/**
	 * Loads budget and spending for targetDate from ExpenseDao and writes the budget, spending and
	 * balance texts. flagValue 1 uses getPeriodExpenseSum and consumes a pending "presentDate";
	 * any other value uses getPeriodExpenseTotal and leaves it stored.
	 */
	protected void bindValues(View rootView, int left, int flagValue) {
		final TextView budgetTxt = (TextView) rootView
				.findViewById(R.id.title_budget);
		final TextView useTxt = (TextView) rootView
				.findViewById(R.id.title_expenses);
		final TextView balanceTxt = (TextView) rootView
				.findViewById(R.id.title_balance);

		if (mode == 0) {
			int startDate = ConfigPrefs.getInstance(getActivity())
					.getStartDate();
			if (Integer.valueOf(targetDate.substring(6, 8)) < startDate) {
				targetDate = targetDate;
			}
		}

		// Date stored in the preferences overrides the target date.
		String sDate = "";
		// A failed read leaves sDate empty, so targetDate is kept.
		try {
			sDate = prefs.getString("presentDate", "");
		} catch (Exception ex) {
			String msg = ex.getMessage();
		}

		if (!sDate.equals("")) {
			targetDate = sDate;
		}

		String monthlyBudget = ExpenseDao.getInstance(getActivity())
				.getMonthlyBudget(targetDate);

		// A budget stored with a decimal comma, e.g. "1500,50", becomes "1500.50" so
		// Double.parseDouble accepts it.
		if (hasComma(monthlyBudget)) {
			monthlyBudget = replaceComma(monthlyBudget);
		}

		budgetTxt.setText(AppUtils.formatCurrency(Double
				.parseDouble(monthlyBudget)));

		String currentExpense;
		// The stored override is cleared right after this read, so the next bind does not reapply
		// it, though targetDate keeps that date.
		if (flagValue == 1) {
			currentExpense = ExpenseDao.getInstance(getActivity())
					.getPeriodExpenseSum(targetDate);

			// clear the values of sDate in SharedPreferences
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("presentDate", "");
			editor.commit();

		} else {
			currentExpense = ExpenseDao.getInstance(getActivity())
					.getPeriodExpenseTotal(targetDate);

		}

		useTxt.setText(AppUtils.formatCurrency(Double
				.parseDouble(currentExpense)));
		// E.g. budget 50000 and spending 62000 give -12000, which is shown in red below.
		double dBalance = (Double.parseDouble(monthlyBudget) - Double
				.parseDouble(currentExpense));

		balanceTxt.setText(AppUtils.formatCurrency(dBalance));

		if (dBalance < 0) {
			balanceTxt.setTextColor(Color.RED);
		} else {
			balanceTxt.setTextColor(Color.BLACK);
		}

		Configuration config = this.getResources().getConfiguration();
		// In English locales the days-left row is always hidden and no range is computed.
		if (config.locale.getLanguage().equals("en")) {
			rootView.findViewById(R.id.ato_txt1).setVisibility(View.GONE);
			rootView.findViewById(R.id.title_ato_days).setVisibility(View.GONE);
			rootView.findViewById(R.id.ato_txt2).setVisibility(View.GONE);
		} else {
			TextView atoTxt = (TextView) rootView
					.findViewById(R.id.title_ato_days);
			// Number of days left of account period. A day before the start day belongs to the
			// period that began in the previous month, as ExpenseDao counts it.
			Pair<String, String> range = Integer.valueOf(targetDate.substring(6, 8)) < ConfigPrefs
					.getInstance(getActivity()).getStartDate() ? DateUtils.getPeriodRange(
					getActivity(), targetDate) : DateUtils.getMonthRange(getActivity(), targetDate);
			// Counts from targetDate to the end of the chosen range, as DateUtils measures it.
			int daysLeft = DateUtils.countDaysBetween(getActivity(),
					targetDate, range.second);
			// The row shows only on a bind with left 0 while days remain; refresh passes 1 and
			// hides it. The count is written even when hidden.
			if (left == 0 && daysLeft > 0) {
				rootView.findViewById(R.id.ato_txt1).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.title_ato_days).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.ato_txt2).setVisibility(View.VISIBLE);

			} else {
				rootView.findViewById(R.id.ato_txt1).setVisibility(View.GONE);
				rootView.findViewById(R.id.title_ato_days)
						.setVisibility(View.GONE);
				rootView.findViewById(R.id.ato_txt2).setVisibility(View.GONE);
			}

			atoTxt.setText(String.valueOf(daysLeft));
		}
	}

	/**
	 * Chooses how refresh picks targetDate; DateSetHandler sets 0 before refreshing the today
	 * header.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void refresh() {
		boolean expense = false;
		FragmentManager fm = getFragmentManager();
		CalendarFragment calendar = (CalendarFragment) fm
				.findFragmentByTag("CalendarViewFragment");

		ExpenseListFragment expenseList = (ExpenseListFragment) fm
				.findFragmentByTag("ExpensesListFragment");

		if (mode == 0) {

			if (calendar != null) {
				targetDate = calendar.getSelectedDate();
			} else {
				targetDate = PochiRecoActivity.getSelectedDate();
			}

		} else if (mode == 1) {
			if (expenseList != null) {

				String sDate = "";
				try {
					sDate = prefs.getString("flag", "");
				} catch (Exception ex) {
					String msg = ex.getMessage();
				}

				if (!sDate.equals("")) {
					targetDate = expenseList.getCurrentMonth();
					expense = false;
				} else {
					targetDate = expenseList.getCurrentMonth();
					String stDate = String.format("%1$02d", ConfigPrefs
							.getInstance(getActivity()).getStartDate());
					// "%1$02d" pads the start day to two digits, so start day 5 gives the suffix
					// "05".
					targetDate = targetDate.substring(0, 6) + stDate;
					expense = true;
				}

			} else if (calendar != null) {

				String sDate = "";
				try {
					sDate = prefs.getString("flag", "");
				} catch (Exception ex) {
					String msg = ex.getMessage();
				}

				if (!sDate.equals("")) {
					targetDate = calendar.getSelectedDate();
				} else {
					targetDate = calendar.getSelectedDate();
					String stDate = String.format("%1$02d", ConfigPrefs
							.getInstance(getActivity()).getStartDate());
					targetDate = targetDate.substring(0, 6) + stDate;
				}
			}
		}
		// expense is true only for the expense list with an empty "flag"; it selects the period
		// sum and clears "presentDate".
		bindValues(rootView, 1, expense ? 1 : 0);
	}

	private boolean hasComma(String monthlyBudget) {
		return monthlyBudget.indexOf(",") >= 0;
	}
	
	private String replaceComma(String monthlyBudget) {
		return monthlyBudget.replaceAll(",", ".");
	}
}
