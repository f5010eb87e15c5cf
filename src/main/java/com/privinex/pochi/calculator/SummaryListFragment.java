/*
 * Shows per-category monthly figures in one of two views chosen by an int. 0 compares the current
 * month with the two before it, and any other value sets each category's budget against its actual
 * spending. Each period key is the first six characters of the month plus the two-digit start day
 * from ConfigPrefs, and all figures come from ExpenseDao. reloadList binds a new
 * MonthlyDiffAdapter with the matching layout. reloadForMonth and reloadForMonthAlt refill the
 * existing adapter for another month and store that month as the app-wide selected date.
 */
package com.privinex.pochi.calculator;

import android.app.ListFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.adapter.MonthlyDiffAdapter;
import com.privinex.pochi.data.SummaryRow;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.Refreshable;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;
import com.privinex.pochi.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SummaryListFragment extends ListFragment implements Refreshable

{
	private MonthlyDiffAdapter adapter;
	
	/**
	 * An empty value means no month is chosen yet; loadRows then takes the app-wide selected date.
	 */
	private String month = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		month = PochiRecoActivity.getSelectedDate();

		reloadList(0);

	}

	private ArrayList loadRows(int which) {

		if ("".equals(month))
			month = PochiRecoActivity.getSelectedDate();

		if (which == 0)
			return buildSummaryRows();
		else
			return buildDiffRows();

	}

	/**
	 * リストをリロードする。
	 */
	public void reloadList(int which) {

		// Rows are built before the activity check, from month as it stands.
		ArrayList rows = loadRows(which);

		// 一旦セットをクリア
		this.setListAdapter(null);
		
		// Returning here leaves the list with no adapter, because the old one was detached just
		// above.
		if( getActivity() == null )
			return;
		
		if( which == 0 ){
			if (this.adapter != null) {
				adapter.clear();
			}
			
			// Layout p1 goes with view 0 and p2 with every other value; a new adapter is bound on
			// each reload.
			this.adapter = new MonthlyDiffAdapter(getActivity(), rows,
					R.layout.item_row_monthly_diff_list_p1);
		}
		else {
			this.adapter = new MonthlyDiffAdapter(getActivity(), rows,
					R.layout.item_row_monthly_diff_list_p2);
		}

		// アダプターをセット
		this.setListAdapter(adapter);
		
		// A one-pixel divider in linecolorpink is reapplied after each reload.
		ColorDrawable divider = new ColorDrawable(getActivity().getResources().getColor(R.color.linecolorpink));
		getListView().setDivider(divider);
		getListView().setDividerHeight(1);

	}

	/**
	 * Needs reloadList to have run, since it refills that adapter instead of creating one. The
	 * layout therefore stays the one reloadList picked, even when which differs.
	 */
	public void reloadForMonth(int which,String monthStr) {
		this.month = monthStr;
		ArrayList rows = loadRows(which);
		this.adapter.clear();
		this.adapter.addAll(rows);	
		this.adapter.notifyDataSetChanged();
		PochiRecoActivity.setSelectedDate(month);
	}
	
	/**
	 * Same steps as reloadForMonth, in the same order.
	 */
	public void reloadForMonthAlt(int which,String monthStr) {
		this.month = monthStr;
		ArrayList rows = loadRows(which);
		this.adapter.clear();
		this.adapter.addAll(rows);
		this.adapter.notifyDataSetChanged();
		PochiRecoActivity.setSelectedDate(month);
	}	

	/**
	 * 予算と実績の差分を表示
	 */
	private ArrayList buildDiffRows() {

		ArrayList results = new ArrayList();

		ExpenseDao dao = ExpenseDao.getInstance(getActivity());

		String formattedStart = AppUtils.formatTwoDigits(ConfigPrefs
				.getInstance(getActivity()).getStartDate());

		// With start day 5, the key is the month's first six characters followed by 05.
		String targetMonth = month.substring(0, 6) + formattedStart;

		// 予算
		String budget = dao.getMonthlyBudget(targetMonth);
		String income = dao.getIncomeTotal(targetMonth);
		String total = dao.getExpenseTotal(targetMonth);
		// Both income and expense totals are subtracted from the budget. For example, budget
		// 50000, income 10000 and expenses 30000 leave 10000.
		double balance = Double.parseDouble(budget) - Double.parseDouble(income)
				- Double.parseDouble(total);

		// 予算カテゴリーリスト
		LinkedHashMap<String, Double> budgetCatg = dao
				.getBudgetCategoryTotals(targetMonth);
		Iterator<String> budgetKeys = budgetCatg.keySet().iterator();

		// 実績カテゴリーリスト
		LinkedHashMap<String, Double> actualCatg = dao
				.getExpenseCategoryTotals(targetMonth);

		// 合計行
		SummaryRow budgetRow = new SummaryRow();
		budgetRow.setTitle(PochiRecoActivity
				.getResourceString(R.string.budgetsum_title));

		// The totals row has four columns (budget, expense, income, balance), while category rows
		// have three.
		budgetRow.setAmounts(Arrays.asList(new String[] {
				AppUtils.formatAmount(Double.parseDouble(budget)),
				AppUtils.formatAmount(Double.parseDouble(total)),
				AppUtils.formatAmount(Double.parseDouble(income)),
				AppUtils.formatAmount(balance) }));
		results.add(budgetRow);

		// 予算と実績の両方がある行を生成し、生成したカテゴリは実績から取り除く。
		// default_category_1 のカテゴリは表示しない。

		String exclude = PochiRecoActivity
				.getResourceString(R.string.default_category_1);

		// The size check guards the do-while, whose first next() would throw on an empty map.
		if (budgetCatg.size() > 0) {

			do {

				String catName = budgetKeys.next();

				if (!TextUtils.equals(catName, exclude)) {
					double actual = 0.0;
					SummaryRow row = new SummaryRow();
					row.setTitle(catName);

					// A budgeted category with no spending shows 0 actual and its full budget as
					// the remainder.
					if (actualCatg.containsKey(catName)) {
						actual = actualCatg.get(catName);
					}

					double budgetAmount = budgetCatg.get(catName);

					row.setAmounts(Arrays.asList(new String[] {
							AppUtils.formatAmount(budgetAmount),
							AppUtils.formatAmount(actual),
							AppUtils.formatAmount(budgetAmount - actual) }));

					results.add(row);

					// Removing the matched category leaves only unbudgeted spending for the next
					// loop.
					actualCatg.remove(catName);
				}

			} while (budgetKeys.hasNext());

		}

		// 残りの実績をリストに加える
		if (actualCatg.size() > 0) {

			Iterator<String> actualKeys = actualCatg.keySet().iterator();

			do {

				String catName = actualKeys.next();

				if (!TextUtils.equals(catName, exclude)) {

					SummaryRow row = new SummaryRow();
					row.setTitle(catName);

					double actual = actualCatg.get(catName);
					// Unbudgeted spending shows a budget of 0 and a negative remainder, so 1200
					// spent gives -1200.
					row.setAmounts(Arrays.asList(new String[] {
							AppUtils.formatAmount(0.0),
							AppUtils.formatAmount(actual),
							AppUtils.formatAmount(0.0 - actual) }));

					results.add(row);
				}
			} while (actualKeys.hasNext());

		}

		return results;
	}

	/**
	 * カテゴリー別集計
	 */
	private ArrayList buildSummaryRows() {

		ArrayList results = new ArrayList();

		ExpenseDao dao = ExpenseDao.getInstance(getActivity());

		String formattedStart = AppUtils.formatTwoDigits(ConfigPrefs
				.getInstance(getActivity()).getStartDate());

		// The two earlier keys step back one month each with getPrevMonthSameDay and then reapply
		// the start day.
		String targetMonth = month.substring(0, 6) + formattedStart;

		// 今月カテゴリー合計
		LinkedHashMap<String, Double> target = dao
				.getCategoryTotals(targetMonth);
		String currentIncome = dao.getIncomeTotal(targetMonth);
		String currentTotal = dao.getExpenseTotal(targetMonth);
		Iterator<String> keys = target.keySet().iterator();

		// 先月
		String targetMonthLast = DateUtils.getPrevMonthSameDay(targetMonth)
				.substring(0, 6) + formattedStart;

		LinkedHashMap<String, Double> targetLast = dao
				.getCategoryTotals(targetMonthLast);
		String incomeLast = dao.getIncomeTotal(targetMonthLast);
		String totalLast = dao.getExpenseTotal(targetMonthLast);

		// 先々月
		String twoMonthAgo = DateUtils.getPrevMonthSameDay(targetMonthLast)
				.substring(0, 6) + formattedStart;

		LinkedHashMap<String, Double> two_month = dao
				.getCategoryTotals(twoMonthAgo);
		String incomeTwoMonth = dao.getIncomeTotal(twoMonthAgo);
		String totalTwoMonth = dao.getExpenseTotal(twoMonthAgo);

		// 合計行
		SummaryRow totalRow = new SummaryRow();
		totalRow.setTitle(PochiRecoActivity
				.getResourceString(R.string.cashsum_title));

		// Every row runs two months ago, last month, current month. The two totals rows show the
		// DAO strings as returned, without formatAmount.
		totalRow.setAmounts(Arrays.asList(new String[] { totalTwoMonth,
				totalLast, currentTotal }));
		results.add(totalRow);

		SummaryRow row2 = new SummaryRow();
		row2.setTitle(PochiRecoActivity
				.getResourceString(R.string.cardsum_title));

		row2.setAmounts(Arrays.asList(new String[] { incomeTwoMonth, incomeLast,
				currentIncome }));
		results.add(row2);

		String catName;
		String lastAmount = "";
		String twoMonthAmount = "";

		// Each current category is removed from both earlier maps, so the later loops see only
		// categories missing from the current month.
		if (target.size() > 0) {

			do {
				catName = keys.next();
				SummaryRow row = new SummaryRow();
				row.setTitle(catName);

				if (targetLast.containsKey(catName)) {
					lastAmount = AppUtils.formatAmount(targetLast.get(catName));
				} else {
					// A month without the category shows an empty cell rather than 0.
					lastAmount = "";
				}

				if (two_month.containsKey(catName)) {
					twoMonthAmount = AppUtils.formatAmount(two_month
							.get(catName));
				} else {
					twoMonthAmount = "";
				}

				row.setAmounts(Arrays.asList(new String[] { twoMonthAmount,
						lastAmount, AppUtils.formatAmount(target.get(catName)) }));
				results.add(row);

				targetLast.remove(catName);
				two_month.remove(catName);

			} while (keys.hasNext());
		}

		// 先月のみが残った場合
		if (targetLast.size() > 0) {
			// These categories appear last month but not this month, so the current column shows
			// 0.
			keys = targetLast.keySet().iterator();

			do {
				catName = keys.next();

				SummaryRow row = new SummaryRow();
				row.setTitle(catName);

				if (targetLast.containsKey(catName)) {
					lastAmount = AppUtils.formatAmount(targetLast.get(catName));
				} else {
					lastAmount = "";
				}

				if (two_month.containsKey(catName)) {
					twoMonthAmount = AppUtils.formatAmount(two_month
							.get(catName));
				} else {
					twoMonthAmount = "";
				}

				row.setAmounts(Arrays.asList(new String[] { twoMonthAmount,
						lastAmount, "0" }));
				results.add(row);

				two_month.remove(catName);
			} while (keys.hasNext());
		}

		// 先々月のみが残った場合
		if (two_month.size() > 0) {
			// What remains appears only two months ago, so both later columns show 0.
			keys = two_month.keySet().iterator();

			do {
				catName = keys.next();

				SummaryRow row = new SummaryRow();
				row.setTitle(catName);

				if (two_month.containsKey(catName)) {
					twoMonthAmount = AppUtils.formatAmount(two_month
							.get(catName));

				} else {
					twoMonthAmount = "";
				}

				row.setAmounts(Arrays.asList(new String[] { twoMonthAmount, "0",
						"0" }));
				results.add(row);

			} while (keys.hasNext());
		}

		return results;
	}

	/**
	 * Refresh requests leave the list unchanged; reloading goes through reloadList or the
	 * reloadForMonth methods.
	 */
	@Override
	public void refresh() {
	}

}
