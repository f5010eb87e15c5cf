/*
 * Drives the real main activity and reads the calendar page through its child fragments, looked up
 * by tag, and through the adapters' getView. This gives each cell or row as it would be drawn,
 * whether or not the view laid it out. save() writes records for the current month (yyyyMM)
 * through the DAO before the screen opens. tab() and settle() are needed after every tab or page
 * change so the ViewPager adds and removes pages as on a device. Expected money strings come from
 * the app's own formatter, so they match whatever locale is in effect.
 */
package com.privinex.pochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.privinex.pochi.calculator.CalendarFragment;
import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;
import com.privinex.pochi.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The calendar tab (page 1) as the app shows it: month grid, day notes, the day-grouped list, the
 * board, and editing a record on the settings tab or in ModifyActivity. Records are saved through
 * ExpenseDao in the current month.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {
	private Context context;
	private ExpenseDao dao;
	/**
	 * The yyyyMM of today, taken from the first six characters of the app's date; records are
	 * saved on month + "dd".
	 */
	private String month;
	private PochiRecoActivity main;

	@Before
	public void setUp() throws Exception {
		AppReset.freshInstall();
		context = RuntimeEnvironment.getApplication();
		dao = ExpenseDao.getInstance(context);
		dao.updateBudgetPrice(1, "30000");
		month = DateUtils.getTodayDate().substring(0, 6);
	}

	/**
	 * A null category stores id 999999 instead of a looked-up id; the tests show such records are
	 * left out of the day totals and the board's expenses.
	 */
	private void save(String day, double price, int payType, String memo, String category) {
		AppReset.insertExpense(dao, month + day, price, payType, memo,
				category == null ? 999999 : dao.getCategoryIdByName(category));
	}

	private void openCalendarTab() {
		main = Robolectric.buildActivity(PochiRecoActivity.class).setup().get();
		tab(1);
	}

	private void tab(int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		settle();
	}

	/** Lets the pager's scroll end, as it does on a phone, so pages beyond the next are taken down. */
	private void settle() {
		// Advancing the main looper by a second lets the scroll's posted frames run, and the two
		// computeScroll calls drive the scroller to its end, so the pager can take down pages that
		// are now out of range.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.computeScroll();
		pager.computeScroll();
		ShadowLooper.idleMainLooper();
	}

	private void click(View root, int id) {
		root.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private Fragment child(String tag) {
		// Only finds fragments whose page is currently attached; it returns null after the pager
		// has taken that page down.
		return main.getFragmentManager().findFragmentByTag(tag);
	}

	private View page(int index) {
		return main.getTabFragment(index).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private GridView grid() {
		return (GridView) child("CalendarViewFragment").getView().findViewById(R.id.gridView);
	}

	/** A grid cell as the grid's adapter draws it. */
	private View cellAt(int position) {
		// A null convertView makes the adapter build a fresh cell, independent of which cells the
		// grid has laid out.
		return grid().getAdapter().getView(position, null, grid());
	}

	/** The position of a day of the shown month. */
	private int position(int day) {
		for (int i = 0; i < grid().getCount(); i++) {
			// The grid also shows neighbouring months' days. Any number of 8 or more in the first
			// row (positions 0–6) belongs to the previous month, so it is skipped. If the first
			// row reads 29,30,31,1,2,3,4, day 30 is not matched there but day 3 is matched at
			// position 5; the first 1–7 found belongs to this month. The result is -1 when nothing
			// matches.
			if (text(cellAt(i), R.id.calDate).equals(String.valueOf(day)) && (i > 6 || day < 8)) {
				return i;
			}
		}
		return -1;
	}

	private View cell(int day) {
		return cellAt(position(day));
	}

	private void tapDay(int day) {
		int at = position(day);
		grid().performItemClick(cellAt(at), at, at);
		ShadowLooper.idleMainLooper();
	}

	/** The notes of the footer: name and amount of each, the "write" note first. */
	private List<String> notes() {
		ViewGroup row = (ViewGroup) child("HorizontalPaymentListFragment").getView()
				.findViewById(R.id.paymentlist_center);
		List<String> notes = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++) {
			View note = row.getChildAt(i);
			// The amount is added only when visible, so the "write" note reads as its label alone.
			String amount = note.findViewById(R.id.patamemoyen).getVisibility() == View.VISIBLE
					? " " + text(note, R.id.patamemoyen) : "";
			notes.add(text(note, R.id.petamemotxt) + amount);
		}
		return notes;
	}

	private void tapNote(int index) {
		ViewGroup row = (ViewGroup) child("HorizontalPaymentListFragment").getView()
				.findViewById(R.id.paymentlist_center);
		click(row.getChildAt(index), R.id.petamemoarea);
	}

	private ListView list() {
		return (ListView) child("ExpensesListFragment").getView().findViewById(android.R.id.list);
	}

	/** Each day row of the list: date key, cash total and card total. */
	private List<String> days() {
		ListView list = list();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.expenselist_date) + " " + text(row, R.id.expense_cash_txt) + " "
					+ text(row, R.id.expense_card_txt));
		}
		return rows;
	}

	/** A record of a day row as the nested list draws it. */
	private View record(int day, int index) {
		ListView list = list();
		// The day-row index, then a fresh nested list inside that row, from which the record at
		// the given index is built.
		View row = list.getAdapter().getView(day, null, list);
		ListView items = (ListView) row.findViewById(R.id.expenselist);
		return items.getAdapter().getView(index, null, items);
	}

	private String day(String dd) {
		return DateUtils.formatMonthDay(month + dd);
	}

	private static String money(double value) {
		return AppUtils.formatCurrency(value);
	}

	@Test
	public void monthGridShowsDayTotalsAndArrowsMoveAMonth() {
		save("10", 1200, 0, "", "Food");
		save("10", 300, 1, "", "Transport");
		save("12", 5000, 0, "", null);
		openCalendarTab();
		View calendar = child("CalendarViewFragment").getView();
		// The header shows the month number without a leading zero, since "05" parses to 5.
		assertEquals(Integer.parseInt(month.substring(4)) + context.getString(R.string.month),
				text(calendar, R.id.calendar_month));
		// Day 10 sums the cash 1200 and the card 300 into 1500; day 12 is blank because its only
		// record has no category.
		assertEquals(AppUtils.formatNumber(1500), text(cell(10), R.id.calMoney));
		assertEquals("", text(cell(11), R.id.calMoney));
		assertEquals("", text(cell(12), R.id.calMoney));

		tapDay(10);
		assertEquals(month + "10", ((CalendarFragment) child("CalendarViewFragment")).getSelectedDate());
		assertTrue(notes().contains("Food " + money(1200)));
		// Integer division gives the first position of the week row that holds day 17; for
		// example, position 20 gives 14. The first column is red and the last is blue.
		int sunday = position(17) / 7 * 7;
		assertEquals(Color.RED, ((TextView) cellAt(sunday).findViewById(R.id.calDate)).getCurrentTextColor());
		assertEquals(Color.BLUE, ((TextView) cellAt(sunday + 6).findViewById(R.id.calDate)).getCurrentTextColor());

		click(calendar, R.id.calendar_move_right);
		String next = DateUtils.getNextMonthSameDay(month + "10");
		assertEquals(Integer.parseInt(next.substring(4, 6)) + context.getString(R.string.month),
				text(calendar, R.id.calendar_month));
		assertEquals("", text(cell(10), R.id.calMoney));
		// Moving to the next month shows the same 30000 budget for it.
		assertEquals("30000", dao.getMonthlyBudget(next));
	}

	@Test
	public void dayNotesShowCategoryTotalsAndOpenTheListOrTheEntryTab() {
		save("10", 1200, 0, "", "Food");
		save("10", 800, 1, "", "Food");
		save("10", 300, 1, "", "Transport");
		openCalendarTab();
		tapDay(10);
		List<String> notes = notes();
		assertEquals(3, notes.size());
		assertEquals(context.getString(R.string.write), notes.get(0));
		// Food's cash 1200 and card 800 are merged into one note of 2000.
		assertTrue(notes.contains("Food " + money(2000)));
		assertTrue(notes.contains("Transport " + money(300)));

		tapNote(1);
		// Tapping a category note switches the page to the list, which then holds one day row.
		assertEquals(1, list().getAdapter().getCount());

		tab(1);
		// The header button switches the page from the list back to the grid, so the day can be
		// tapped again.
		click(page(1), R.id.header_img_right);
		tapDay(10);
		tapNote(0);
		// The "write" note moves the pager to the entry tab, page 0, with that day selected.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(month + "10", PochiRecoActivity.getSelectedDate());
	}

	@Test
	public void listGroupsTheMonthByDayAndFiltersOneCategory() {
		save("10", 1200, 0, "lunch", "Food");
		save("10", 300, 1, "", "Transport");
		save("12", 700, 1, "", "Food");
		openCalendarTab();
		click(page(1), R.id.header_img_right);
		assertEquals(2, days().size());
		// Newest day first; each row shows its cash total, then its card total: day 12 has 0 cash
		// and 700 card, day 10 has 1200 cash and 300 card.
		assertEquals(day("12") + " " + money(0) + " " + money(700), days().get(0));
		assertEquals(day("10") + " " + money(1200) + " " + money(300), days().get(1));
		assertEquals("lunch", text(record(1, 0), R.id.expense_memo));
		// The card mark shows only on card records: hidden on the cash lunch, shown on the card
		// record after it.
		assertEquals(View.GONE, record(1, 0).findViewById(R.id.expense_card).getVisibility());
		assertEquals(View.VISIBLE, record(1, 1).findViewById(R.id.expense_card).getVisibility());

		click(child("ExpensesListFragment").getView(), R.id.expenses_list_move_right);
		// The next month has no records, and moving back restores both days.
		assertEquals(0, days().size());
		click(child("ExpensesListFragment").getView(), R.id.expenses_list_move_left);
		assertEquals(2, days().size());

		tab(3);
		// Tab 3 is far enough away that settle() takes down page 1; coming back rebuilds it
		// showing the grid, and the list still finds both days.
		tab(1);
		assertNotNull(child("CalendarViewFragment"));
		click(page(1), R.id.header_img_right);
		assertEquals(2, days().size());

		tab(2);
		ListView compare = ((ListFragment) child("CompareListFragment")).getListView();
		for (int i = 0; i < compare.getAdapter().getCount(); i++) {
			View row = compare.getAdapter().getView(i, null, compare);
			if (text(row, R.id.monthly_row_title).equals("Food")) {
				// Clicking Food's third-month cell opens page 1 with the list limited to Food.
				click(row, R.id.monthly_row_month3);
			}
		}
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(2, days().size());
		// Day 10 now lists only the Food record, not the Transport one, while both days remain
		// because day 12 is Food.
		assertEquals(1, ((ListView) list().getAdapter().getView(1, null, list()).findViewById(R.id.expenselist))
				.getAdapter().getCount());
		assertEquals("Food", text(record(1, 0), R.id.expense_category));
		click(child("ExpensesListFragment").getView(), R.id.expenses_list_move_right);
		assertEquals(0, days().size());
	}

	@Test
	@Config(qualifiers = "ja")
	public void aStartDayPastTheDatePutsItInThePreviousPeriodWhoseLastDayLeavesOneDay() {
		// With periods starting on the 25th, day 24 is the last day of the period that began in
		// the previous month, so the board shows 1 day left and only the 1200 from the 24th.
		ConfigPrefs.getInstance(context).setStartDate(25);
		save("24", 1200, 0, "", "Food");
		save("26", 300, 1, "", "Transport");
		openCalendarTab();
		tapDay(24);
		tapNote(0);
		View board = child("TotalBoardExFragment").getView();
		assertEquals(money(1200), text(board, R.id.title_expenses));
		assertEquals(View.VISIBLE, board.findViewById(R.id.title_ato_days).getVisibility());
		assertEquals("1", text(board, R.id.title_ato_days));

		tab(1);
		tapDay(26);
		click(page(1), R.id.header_img_right);
		assertEquals(1, days().size());
		// Day 26 opens a new period, so the list holds only that day; moving left shows the period
		// that holds the 24th.
		assertEquals(day("26") + " " + money(0) + " " + money(300), days().get(0));
		click(child("ExpensesListFragment").getView(), R.id.expenses_list_move_left);
		assertEquals(1, days().size());
		assertEquals(day("24") + " " + money(1200) + " " + money(0), days().get(0));
	}

	@Test
	public void boardShowsThePeriodsFiguresAndItsCellsOpenScreens() {
		save("10", 1200, 0, "", "Food");
		save("11", 300, 1, "", "Transport");
		save("11", 9000, 0, "", null);
		openCalendarTab();
		View board = child("TotalBoardFragment").getView();
		assertEquals(money(30000), text(board, R.id.title_budget));
		assertEquals(money(1500), text(board, R.id.title_expenses));
		// Balance is the 30000 budget minus 1500; the 9000 record with no category is not counted.
		assertEquals(money(28500), text(board, R.id.title_balance));

		click(board, R.id.layout_use);
		assertNotNull(child("ExpensesListFragment"));
		click(child("TotalBoardFragment").getView(), R.id.layout_budget);
		assertNotNull(child("BudgetDialogFragment"));
		((DialogFragment) child("BudgetDialogFragment")).dismiss();
		click(child("TotalBoardFragment").getView(), R.id.layout_balance);
		// The balance cell moves the pager to page 2.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	/** Changes memo, pay type, amount (keypad), category and date, in that order, on a modify screen. */
	private void edit(FragmentManager fm, View modify) {
		click(modify, R.id.modify_memo);
		View memo = fm.findFragmentByTag("FragmentManger").getView();
		((EditText) memo.findViewById(R.id.memo_txt)).setText("dinner");
		// The memo dialog is found under the tag "FragmentManger" as the app names it; card is
		// chosen through the radio group with no further click.
		click(memo, R.id.memo_ok);
		((RadioGroup) modify.findViewById(R.id.radiogroup)).check(R.id.cardRadio);

		click(modify, R.id.modify_amount);
		View keypad = fm.findFragmentByTag("modifyCalculatorFragment").getView();
		// The eraser clears 1200, then 2, 5 and 00 make 2500, which calc_kinyu enters.
		for (int key : new int[] { R.id.calc_eraser, R.id.calc_2, R.id.calc_5, R.id.calc_00, R.id.calc_kinyu }) {
			click(keypad, key);
		}
		assertEquals(money(2500), text(modify, R.id.modify_amount));

		click(modify, R.id.modify_category);
		GridView categories = (GridView) fm.findFragmentByTag("modifyCategoryGridViewFragment").getView()
				.findViewById(R.id.gridView);
		for (int i = 0; i < categories.getCount(); i++) {
			View cell = categories.getAdapter().getView(i, null, categories);
			if (text(cell, R.id.gridImage).equals("Transport")) {
				click(cell, R.id.gridImage);
			}
		}
		assertEquals("Transport", text(modify, R.id.modify_category));

		click(modify, R.id.modify_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, hence the -1; the record moves to day 12.
		picker.updateDate(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4)) - 1, 12);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void modifyScreenEditsAndDeletesTheTappedRecord() {
		save("10", 1200, 0, "lunch", "Food");
		save("12", 700, 1, "", "Food");
		openCalendarTab();
		click(page(1), R.id.header_img_right);
		record(1, 0).findViewById(R.id.expense_txt_layout).performClick();
		settle();
		View modify = child("SettingScreenModifyFragment").getView();
		assertEquals(money(1200), text(modify, R.id.modify_amount));
		edit(main.getFragmentManager(), modify);

		// The left header button on page 3 saves the changes and goes back to the list on page 1.
		click(page(3), R.id.header_image_left);
		settle();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(1, days().size());
		// Only day 12 remains, with card total 700 + 2500 = 3200 and no cash.
		assertEquals(day("12") + " " + money(0) + " " + money(3200), days().get(0));
		View record = record(0, 0);
		assertEquals(money(2500), text(record, R.id.expense_txt));
		assertEquals("Transport", text(record, R.id.expense_category));
		assertEquals("dinner", text(record, R.id.expense_memo));

		record.findViewById(R.id.expense_txt_layout).performClick();
		settle();
		click(page(3), R.id.header_img_right);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(1, list().getAdapter().getCount());
		assertEquals(1, dao.getExpensesByDate(month + "12").size());
		click(page(1), R.id.header_img_right);
		assertNotNull(child("CalendarViewFragment"));
	}

	@Test
	public void modifyActivityEditsAndDeletesTheRecordOfItsExtras() {
		save("10", 1200, 0, "lunch", "Food");
		openCalendarTab();
		click(page(1), R.id.header_img_right);
		Intent extras = new Intent(main, ModifyActivity.class);
		// The extras describe the last saved record: its id, price, pay type 0, category, memo and
		// date.
		extras.putExtra("mid", dao.getMaxExpenseId());
		extras.putExtra("cost", 1200d);
		extras.putExtra("type", 0);
		extras.putExtra("category", "Food");
		extras.putExtra("memo", "lunch");
		extras.putExtra("date", month + "10");
		ModifyActivity modifyActivity = Robolectric.buildActivity(ModifyActivity.class, extras).setup().get();
		FragmentManager fm = modifyActivity.getFragmentManager();
		View modify = fm.findFragmentByTag("modifyMainFragment").getView();
		assertEquals(money(1200), text(modify, R.id.modify_amount));
		edit(fm, modify);
		Schedule stored = (Schedule) dao.getExpensesByDate(month + "12").get(0);
		assertEquals(2500, stored.getPrice(), 0);
		assertEquals("Transport", stored.getCategoryName());
		assertEquals("dinner", stored.getMemo());
		// The changes are written straight to the database under the new date, with card stored as
		// pay type 1.
		assertEquals(1, stored.getPayType());

		click(modify, R.id.modify_delete_button);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(modifyActivity.isFinishing());
		assertEquals(0, dao.getExpensesByDate(month + "12").size());
		// Deleting finishes the activity, removes the record, and leaves the main screen's list,
		// still open, with no day rows.
		assertEquals(0, list().getAdapter().getCount());
	}
}
