/*
 * Seeds a fresh install with two budget prices and five expenses spread over the current month and
 * the two months before it, then opens the activity on tab 2 and checks what the compare page
 * shows. Helpers turn the page's views into strings. labels() reads the year and the three column
 * titles, and rows() joins each list row's texts between "|" marks. monthLabels, budgetLabels and
 * row build the expected strings from the same resources and the same currency formatter, so the
 * checks do not depend on wording or settings. Every test calls openCompareTab() first, because
 * page(), rows() and figure() read through the main field it sets. Each tap or tab switch is
 * followed by idling the main looper, so work posted by the click has run before anything is
 * asserted.
 */
package com.privinex.pochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.ListFragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.privinex.pochi.data.DailyRecord;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.CompareFragment;
import com.privinex.pochi.util.AppUtils;
import com.privinex.pochi.util.DateUtils;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The compare tab (page 2) as the app shows it: records and budgets saved through ExpenseDao over
 * the current month and the two before it.
 */
@RunWith(RobolectricTestRunner.class)
public class CompareTabTest {
	private Context context;
	private ExpenseDao dao;
	/**
	 * The month fields hold yyyyMM strings. The other three hold category names read from
	 * resources.
	 */
	private String thisMonth, lastMonth, twoAgo, food, dailyGoods, eatingOut;
	private PochiRecoActivity main;
	private TabHost tabs;

	@Before
	public void setUp() throws Exception {
		AppReset.freshInstall();
		context = RuntimeEnvironment.getApplication();
		dao = ExpenseDao.getInstance(context);
		food = context.getString(R.string.default_category_2);
		dailyGoods = context.getString(R.string.default_category_3);
		eatingOut = context.getString(R.string.default_category_4);
		// The budget-mode checks show price 1 as the budget of the totals row and price 2 as the
		// food budget.
		dao.updateBudgetPrice(1, "30000");
		dao.updateBudgetPrice(2, "8000");
		// Each earlier month is computed from day 01, which every month has. For example, "202403"
		// gives "20240301", then "20240201", then "202402".
		thisMonth = DateUtils.getTodayDate().substring(0, 6);
		lastMonth = DateUtils.getPrevMonthSameDay(thisMonth + "01").substring(0, 6);
		twoAgo = DateUtils.getPrevMonthSameDay(lastMonth + "01").substring(0, 6);
		// The arguments are date, price, pay type, memo and category id. Pay type 0 lands in the
		// cash row and pay type 1 in the card row. Month mode therefore expects cash 0, 900
		// (700+200) and 1000, and card 300, 0 and 500.
		AppReset.insertExpense(dao, twoAgo + "05", 300, 1, "", 4);
		AppReset.insertExpense(dao, lastMonth + "05", 700, 0, "", 2);
		AppReset.insertExpense(dao, lastMonth + "06", 200, 0, "", 3);
		AppReset.insertExpense(dao, thisMonth + "07", 1000, 0, "", 2);
		AppReset.insertExpense(dao, thisMonth + "07", 500, 1, "", 3);
	}

	/**
	 * setup() brings the activity up to resumed. Idling the looper after the tab switch lets the
	 * compare page build its rows before they are read.
	 */
	private View openCompareTab() {
		main = Robolectric.buildActivity(PochiRecoActivity.class).setup().get();
		tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		return page();
	}

	/**
	 * Lookups start from the compare page's own root, because ids such as header_img_right also
	 * exist on the entry tab.
	 */
	private View page() {
		return (View) main.findViewById(R.id.compare_title_fragment_container).getParent();
	}

	private void tap(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Walks depth-first and puts a space before each TextView's text. A view that is neither a
	 * TextView nor a ViewGroup adds "", because the loop test fails on the first check.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return " " + ((TextView) view).getText();
		}
		String all = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all += texts(((ViewGroup) view).getChildAt(i));
		}
		return all;
	}

	/** The rows shown, each as its texts. */
	private String rows() {
		// Only the rows the ListView has attached as children are read, so the budget tests use
		// startsWith or contains rather than an exact match.
		ListView list = (ListView) page().findViewById(android.R.id.list);
		String all = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			all += "|" + texts(list.getChildAt(i)).trim();
		}
		return all + "|";
	}

	private String labels() {
		return texts(page().findViewById(R.id.compare_year)) + texts(page().findViewById(R.id.compare_fragment_list_title1))
				+ texts(page().findViewById(R.id.compare_fragment_list_title2))
				+ texts(page().findViewById(R.id.compare_fragment_list_title3));
	}

	/**
	 * The year comes from months[2], the newest column. Month numbers are parsed to int to drop
	 * the leading zero, so "03" becomes "3".
	 */
	private String monthLabels(String... months) {
		String all = " " + months[2].substring(0, 4) + context.getString(R.string.year);
		for (String month : months) {
			all += " " + Integer.parseInt(month.substring(4, 6)) + context.getString(R.string.month);
		}
		return all;
	}

	/**
	 * Unlike monthLabels, this keeps the two-digit month: "202403" gives " 2024<year>03<month>"
	 * followed by the budget, expense and balance titles.
	 */
	private String budgetLabels(String month) {
		return " " + month.substring(0, 4) + context.getString(R.string.year) + month.substring(4, 6)
				+ context.getString(R.string.month) + " " + context.getString(R.string.budget) + " "
				+ context.getString(R.string.expense) + " " + context.getString(R.string.balance);
	}

	/**
	 * Concatenated rows are joined with substring(1) to drop the next row's leading "|". For
	 * example, "|A 1|" + "B 2|" becomes "|A 1|B 2|", which is the form rows() produces.
	 */
	private static String row(String title, double... amounts) {
		String all = "|" + title;
		for (double amount : amounts) {
			all += " " + AppUtils.formatCurrency(amount);
		}
		return all + "|";
	}

	/**
	 * The first budget-mode row carries both titles. In row(totals(), 30000, 1000, 500, 28500),
	 * the 28500 is 30000 minus 1000 cash minus 500 card.
	 */
	private String totals() {
		return context.getString(R.string.cashsum_title) + " " + context.getString(R.string.cardsum_title);
	}

	/**
	 * Column 0 of a row is its title and the amount columns follow it. In month mode, column 1 is
	 * twoAgo, column 2 is lastMonth and column 3 is thisMonth.
	 */
	private View figure(int row, int column) {
		ListView list = (ListView) page().findViewById(android.R.id.list);
		return ((ViewGroup) list.getChildAt(row)).getChildAt(column);
	}

	@Test
	public void monthModeShowsCashCardAndCategoryTotalsOfTheMonthAndTheTwoBefore() {
		openCompareTab();
		assertEquals(monthLabels(twoAgo, lastMonth, thisMonth), labels());
		assertEquals(row(context.getString(R.string.cashsum_title), 0, 900, 1000)
				+ row(context.getString(R.string.cardsum_title), 300, 0, 500).substring(1)
				+ row(food, 0, 700, 1000).substring(1) + row(dailyGoods, 0, 200, 500).substring(1)
				+ row(eatingOut, 300, 0, 0).substring(1), rows());
	}

	@Test
	public void budgetModeShowsBudgetSpendingAndWhatIsLeftPerCategoryAndItsButtonOpensTheBudgetDialog() {
		View page = openCompareTab();
		tap(page.findViewById(R.id.header_img_right));
		assertEquals(budgetLabels(thisMonth), labels());
		String rows = rows();
		assertTrue(rows, rows.startsWith(row(totals(), 30000, 1000, 500, 28500)
				+ row(food, 8000, 1000, 7000).substring(1) + row(dailyGoods, 0, 500, -500).substring(1)));
		assertTrue(rows, !rows.contains("|" + context.getString(R.string.default_category_1) + " "));

		tap(page.findViewById(R.id.header_img_left));
		assertTrue(((DialogFragment) main.getFragmentManager().findFragmentByTag("BudgetDialogFragment")).getDialog()
				.isShowing());
	}

	@Test
	public void arrowsMoveTheMonthsInBothModesAndTheBackArrowCopiesTheBudget() {
		dao.insertBudget(1, 20000, lastMonth + "01");
		dao.insertBudget(2, 5000, lastMonth + "01");
		View page = openCompareTab();
		tap(page.findViewById(R.id.header_img_right));
		tap(page.findViewById(R.id.compare_before_month));
		assertEquals(budgetLabels(lastMonth), labels());
		assertTrue(rows().startsWith(row(totals(), 20000, 900, 0, 19100) + row(food, 5000, 700, 4300).substring(1)));
		// the month before had no budget: going back copied this one into it
		tap(page.findViewById(R.id.compare_before_month));
		assertEquals(budgetLabels(twoAgo), labels());
		assertTrue(rows().startsWith(row(totals(), 20000, 0, 300, 19700) + row(food, 5000, 0, 5000).substring(1)));

		// Switching to month mode keeps the month the budget view was on, so twoAgo becomes the
		// newest column. threeAgo is a full yyyyMMdd date, and monthLabels reads only its first
		// six characters.
		tap(page.findViewById(R.id.header_img_right));
		String threeAgo = DateUtils.getPrevMonthSameDay(twoAgo + "01");
		assertEquals(monthLabels(DateUtils.getPrevMonthSameDay(threeAgo), threeAgo, twoAgo), labels());
		tap(page.findViewById(R.id.compare_next_month));
		tap(page.findViewById(R.id.compare_next_month));
		assertEquals(monthLabels(twoAgo, lastMonth, thisMonth), labels());
		assertEquals(thisMonth, PochiRecoActivity.getSelectedDate().substring(0, 6));
		assertTrue(rows().startsWith(row(context.getString(R.string.cashsum_title), 0, 900, 1000)));
	}

	@Test
	public void thePageCanBeAskedForAgainBeforeItsViewIsMade() {
		// No activity is built, so getInstance is called before any view exists.
		assertSame(CompareFragment.getInstance(), CompareFragment.getInstance());
	}

	@Test
	public void tappingACategoryFigureOpensTheCalendarListForThatMonthFilteredToTheCategory() {
		openCompareTab();
		// Row 2, column 2 is food in lastMonth. The filtered list keeps only the 5th, because the
		// 6th's 200 is daily goods.
		tap(figure(2, 2));
		assertEquals(1, tabs.getCurrentTab());
		ListAdapter days = ((ListFragment) main.getFragmentManager().findFragmentByTag("ExpensesListFragment"))
				.getListAdapter();
		assertEquals(1, days.getCount());
		assertEquals(lastMonth + "05", ((DailyRecord) days.getItem(0)).getDateKey());
	}

	@Test
	public void totalsEmptyFiguresAndTheRemainderOpenNothing() {
		View page = openCompareTab();
		tap(figure(0, 3));
		tap(figure(2, 1));
		tap(page.findViewById(R.id.header_img_right));
		tap(figure(1, 3));
		assertEquals(2, tabs.getCurrentTab());
		assertNull(main.getFragmentManager().findFragmentByTag("ExpensesListFragment"));
	}

	@Test
	public void budgetModeStaysWholeWhenThePageIsRebuilt() {
		tap(openCompareTab().findViewById(R.id.header_img_right));
		tabs.setCurrentTab(0);
		ShadowLooper.idleMainLooper();
		tabs.setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		assertEquals(budgetLabels(thisMonth), labels());
		assertEquals(context.getString(R.string.button_diff_month),
				((TextView) page().findViewById(R.id.header_img_right)).getText().toString());
		assertTrue(page().findViewById(R.id.header_img_left).isShown());
		assertTrue(rows().contains(row(food, 8000, 1000, 7000)));

		tap(page().findViewById(R.id.header_img_right));
		assertEquals(monthLabels(twoAgo, lastMonth, thisMonth), labels());
		assertTrue(rows().contains(row(food, 0, 700, 1000)));
	}
}
