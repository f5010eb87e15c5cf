/*
 * Lists a month's entries grouped by day, with each day's income and expense totals, and lets the
 * user step between months. The month comes from the calendar's selected date or from a month
 * passed to refreshList. The "presentDate" preference overrides both whenever it is non-empty.
 * loadExpenses builds DailyRecord rows from the database, refreshList puts them into an
 * ExpandableExpenseAdapter, and updateHeader writes the year and month titles. The arrow listeners
 * and the adapter write currentMonth and adapter directly, so those fields are shared with them.
 */
package com.privinex.pochi.calculator;

import android.app.ListFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.adapter.ExpenseListAdapter;
import com.privinex.pochi.data.DailyRecord;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.CalendarFragment;
import com.privinex.pochi.settings.Refreshable;
import com.privinex.pochi.settings2.ConfigPrefs;

import java.util.ArrayList;
import java.util.List;

public class ExpenseListFragment extends ListFragment implements Refreshable {

	ExpenseListAdapter adapter;
	View rootView;
	/**
	 * Holds a day string whose characters 0-4, 4-6 and 6-8 are read as year, month and day. It
	 * must be set before updateHeader runs.
	 */
	String currentMonth;
	private SharedPreferences prefs;

	private boolean openedFromLabel = false; // Label画面から開いたかどうか
	private boolean argsRead = false; // Labelから開いた場合の引数を読み取ったかどうか

	/**
	 * フィルタするカテゴリ
	 */
	public static String categoryFilter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.expenses_list, container, false);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		ImageView left = (ImageView) rootView
				.findViewById(R.id.expenses_list_move_left);
		left.setOnClickListener(new PrevMonthClickListener(this));

		ImageView right = (ImageView) rootView
				.findViewById(R.id.expenses_list_move_right);
		right.setOnClickListener(new NextMonthClickListener(this));

		return rootView;
	}

	private ArrayList loadExpenses(String month) {
		ArrayList rows = new ArrayList();

		ExpenseDao dao = ExpenseDao.getInstance(PochiRecoActivity
				.getAppContext());

		List<String> dates;
		// An empty month means the calendar's selected date; any other value is used as given.
		if (TextUtils.isEmpty(month)) {
			currentMonth = CalendarFragment.getInstance().calendarView.getSelectedDate();

			if (openedFromLabel) {
				ConfigPrefs config = ConfigPrefs
						.getInstance(getActivity());
				int start = config.getStartDate();

				if (Integer.valueOf(currentMonth.substring(6, 8)).intValue() < start) {
					currentMonth = currentMonth;
				}

				openedFromLabel = false;
			}

		} else {
			currentMonth = month;
		}

		// presentDate が設定されていればそれを使う

		String presentDate = "";
		try {
			presentDate = prefs.getString("presentDate", "");
		} catch (Exception e) {
			e.getMessage();
		}

		if (presentDate.equals("")) {
			if (categoryFilter == null)
				dates = dao.getExpenseDates(currentMonth);
			else
				dates = dao.getExpenseDatesByCategory(currentMonth,
						categoryFilter);
		} else {
			if (categoryFilter == null)
				dates = dao.getExpenseDates(presentDate);
			else
				dates = dao.getExpenseDatesByCategory(presentDate,
						categoryFilter);
			// With a present date, the list covers that period and currentMonth follows it, so the
			// header and the arrows start from it.
			currentMonth = presentDate;
		}

		// One DailyRecord is added per returned date, whatever the filter leaves in it.
		for (String date : dates) {
			DailyRecord record = new DailyRecord();
			ArrayList<Product> list = new ArrayList<Product>();

			List<Schedule> schedules = dao.getExpensesByDate(date);
			double totalIncome = 0, totalExpense = 0;

			for (Schedule sch : schedules) {
				// A category filter lists and counts only that category's entries of the day.
				if (categoryFilter != null && !categoryFilter.equals(sch.getCategoryName())) {
					continue;
				}
				list.add(new Product(sch.getId(), sch.getPrice(), sch.getCategoryName(), sch
						.getMemo(), sch.getPayType()));

				// Entries with category id 999999 are listed in the row but left out of both totals.
				if (sch.getCategoryId() == 999999) {
					// 収入はカウントしない
					continue;
				}

				// Pay type 0 counts as income, any other pay type as expense.
				if (sch.getPayType() == 0) {
					// 収入
					totalIncome += sch.getPrice();
				} else {
					// 支出
					totalExpense += sch.getPrice();
				}

			}
			// Totals stay 0 when every entry of the day is filtered out or has category 999999.
			// For example, entries of 1000 with pay type 0 and 500 with pay type 2 give income
			// 1000 and expense 500.
			record.setItems(list);
			record.setExpense(totalExpense);
			record.setIncome(totalIncome);
			record.setDateKey(date);
			rows.add(record);
		}

		return rows;
	}

	/**
	 * フラグメント生成時に呼び出される。
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Label画面から開かれたかどうかを確認
		if (!argsRead) {
			// argsRead is set only when arguments exist, so from_label is read once and later
			// re-creations keep that value. loadExpenses clears openedFromLabel after its first
			// use.
			if (getArguments() == null) {
				openedFromLabel = false;
			} else {
				openedFromLabel = getArguments().getBoolean("from_label", false);
				argsRead = true;
			}
		}

		// アダプタを破棄してリストを作り直す
		adapter = null;
		refreshList("");
	}

	@Override
	public void onStart() {
		super.onStart();

		// Calendar画面に表示しているのと同じ月を表示させる。presentDate の期間を表示した時はその月のまま。
		if (prefs.getString("presentDate", "").equals("")) {
			currentMonth = CalendarFragment.getInstance().calendarView.getSelectedDate();
		}

		// Runs after onActivityCreated has loaded the list, so currentMonth is already set when
		// the header reads it.
		updateHeader();
	}

	/**
	 * リストをリロードする。
	 */
	public void refreshList(String month) {

		ArrayList rows = loadExpenses(month);

		// 一旦セットをクリア
		this.setListAdapter(null);
		
		if (adapter == null) {
			// Passing rows twice makes clicks toggle the same DailyRecord objects that are
			// displayed.
			this.adapter = new ExpandableExpenseAdapter(this, PochiRecoActivity
					.getCurrentActivity(), rows, rows);
		} else {
			adapter.clear();
			adapter.addAll(rows);
			adapter.notifyDataSetChanged();
		}
		

		// アダプターをセット
		this.setListAdapter(adapter);
		

		// getListView throws when the content view is not yet created. The exception is caught so
		// the adapter stays set.
		try {
			if (this.getListView() != null)
				this.getListView().setDivider(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指定の位置へ移動
	 */
	public void scrollTo(int position) {
		// Only positions no greater than the item count are applied; any other position leaves the
		// list where it is.
		if (this.getListView().getAdapter().getCount() >= position) {
			this.getListView().setSelection(position);
		}
	}

	public String getCurrentMonth() {
		// Falls back to the app-wide selected date when no list has been loaded yet.
		if (currentMonth == null) {
			currentMonth = PochiRecoActivity.getSelectedDate();
		}
		return currentMonth;
	}

	/**
	 * ヘッダー表示
	 */
	final void updateHeader() {
		TextView year = (TextView) rootView
				.findViewById(R.id.expenses_list_year);
		TextView month = (TextView) rootView
				.findViewById(R.id.expenses_list_month);

		ConfigPrefs config = ConfigPrefs
				.getInstance(getActivity());
		int start = config.getStartDate();
		int day = Integer.valueOf(currentMonth.substring(6, 8)).intValue();

		// presentDate が設定されていればそれを使う

		String presentDate = "";
		try {
			presentDate = prefs.getString("presentDate", "");
		} catch (Exception e) {
			e.getMessage();
		}
		if (presentDate.equals("")) {

			// A day before the start day belongs to the previous month's period. With start day
			// 25, day 10 of month 03 shows month 2, and day 10 of month 01 shows month 12 of the
			// previous year.
			if (day < start) {
				String monthStr = currentMonth.substring(4, 6);

				if (monthStr.equals("01")) {
					int yearInt = Integer.parseInt(currentMonth.substring(0, 4));
					year.setText((yearInt - 1) + getString(R.string.year));
					month.setText("12" + getString(R.string.month));
				} else {
					int monthInt = Integer.parseInt(monthStr);
					monthInt--;
					year.setText(currentMonth.substring(0, 4)
							+ getString(R.string.year));
					month.setText(monthInt + getString(R.string.month));
				}
			} else {
				// parseInt drops the leading zero, so 03 is shown as 3.
				int monthInt = Integer.parseInt(currentMonth.substring(4, 6));
				year.setText(currentMonth.substring(0, 4)
						+ getString(R.string.year));
				month.setText(monthInt + getString(R.string.month));
			}
		} else {
			// A present date is shown by its own year and month, without the start-day shift.
			int monthInt = Integer.parseInt(presentDate.substring(4, 6));
			year.setText(presentDate.substring(0, 4)
					+ getString(R.string.year));
			month.setText(monthInt + getString(R.string.month));
		}
	}

	@Override
	public void refresh() {

		// Without an adapter, the list loads from the calendar date. Otherwise onDayEmpty rebuilds
		// it for currentMonth.
		if (this.adapter == null) {
			refreshList("");
		} else {
			adapter.onDayEmpty();
		}

	}

}
