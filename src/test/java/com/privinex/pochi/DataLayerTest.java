/*
 * Exercises ExpenseDao against a fresh install, along with the date ranges of DateUtils, the
 * number formats of AppUtils, ConfigPrefs persistence and the clone of the data classes. Any test
 * that changes ConfigPrefs, such as the start day, does so before open() obtains the DAO. The DAO
 * hands amounts back as plain strings such as "100", takes dates as yyyyMMdd and keys budgets by
 * their yyyyMM prefix. categories() reads a month's visible categories through the dao field, so
 * it works only after open().
 */
package com.privinex.pochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Pair;

import com.privinex.pochi.data.CategoryData;
import com.privinex.pochi.data.DailyRecord;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.data.Record;
import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;
import com.privinex.pochi.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private Context context;
	private ConfigPrefs prefs;
	private ExpenseDao dao;

	@Before
	public void setUp() throws Exception {
		AppReset.freshInstall();
		context = RuntimeEnvironment.getApplication();
		prefs = ConfigPrefs.getInstance(context);
	}

	/**
	 * Stores the instance in the field that categories() reads.
	 */
	private ExpenseDao open() {
		dao = ExpenseDao.getInstance(context);
		return dao;
	}

	/** The visible categories of the date's month in list order, as "name=budget". */
	private List<String> categories(String date) {
		List<String> names = new ArrayList<String>();
		for (Object row : dao.getBudgetCategories(date, 1)) {
			// formatAmount gives the plain machine form, so budgets compare as "0" or "777"
			// whatever the currency settings are.
			names.add(((CategoryData) row).getName() + "=" + AppUtils.formatAmount(((CategoryData) row).getPrice()));
		}
		return names;
	}

	@Test
	public void firstOpenSeedsTheCategoriesAndASecondOpenDoesNot() throws Exception {
		String today = DateUtils.getTodayDate();
		open();
		List<String> seeded = categories(today);
		assertEquals(11, seeded.size());
		assertEquals(context.getString(R.string.default_category_1) + "=0", seeded.get(0));
		assertEquals(context.getString(R.string.default_category_11) + "=0", seeded.get(10));
		assertEquals("0", dao.getBudget(today));

		// After a second fresh install the database is opened again. The maximum id staying at 11
		// shows that no second set of defaults was inserted.
		AppReset.freshInstall();
		ConfigPrefs.getInstance(context);
		open();
		assertEquals(seeded, categories(today));
		assertEquals(11, dao.getMaxCategoryId());
	}

	@Test
	public void aDatabaseLeftInExternalStorageIsMovedInAndNotSeeded() {
		// The legacy file is built with the old two-table schema and one category, so the list can
		// show only "Kept" if no defaults are added.
		File legacy = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/calendar_cache.db");
		legacy.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(legacy, null);
		old.execSQL("CREATE TABLE budget(bid INTEGER PRIMARY KEY AUTOINCREMENT,cid INTEGER, price REAL default 0, datetime TEXT not null)");
		old.execSQL("CREATE TABLE category(cid INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, visible long default 1, sort_order INTEGER not null)");
		old.execSQL("INSERT INTO category(name,sort_order) VALUES('Kept',1)");
		old.execSQL("INSERT INTO budget(cid,price,datetime) VALUES(1,777,'202401')");
		old.close();

		open();
		// The budget row is stored under "202401" and found through a mid-month date in that
		// month.
		assertEquals("[Kept=777]", categories("20240115").toString());
		assertFalse(legacy.exists());
		assertTrue(context.getDatabasePath("calendar_cache.db").exists());
	}

	@Test
	public void anExpenseCountsInItsPeriodOnBothSidesOfTheStartDay() {
		// With start day 10, the March 9 expense falls in the Feb 10 to Mar 9 period and the two
		// March 10 rows fall in the period from Mar 10 to Apr 9.
		prefs.setStartDate(10);
		open();
		AppReset.insertExpense(dao, "20240309", 100, 0, "memo", 2);
		AppReset.insertExpense(dao, "20240310", 200, 1, "memo", 3);
		// Category 999999 is listed under the income name in the day's records. It is left out of
		// every total checked below, which is why the March figures are 200 and not 5200.
		AppReset.insertExpense(dao, "20240310", 5000, 0, "memo", 999999);

		// the 9th still belongs to the period that started on February 10th
		assertEquals("100", dao.getPeriodExpenseTotal("20240309"));
		assertEquals("100", dao.getPeriodExpenseTotal("20240210"));
		assertEquals("200", dao.getPeriodExpenseSum("20240310"));
		assertEquals("200", dao.getPeriodExpenseTotal("20240409"));
		// cash and card totals of a period, keyed as the summary screen keys them (yyyyMM + start day)
		assertEquals("100", dao.getExpenseTotal("20240210"));
		assertEquals("0", dao.getIncomeTotal("20240210"));
		assertEquals("0", dao.getExpenseTotal("20240310"));
		assertEquals("200", dao.getIncomeTotal("20240310"));
		// The period containing the 15th starts on the 10th, so the 9th is left out and the 10th
		// appears once although it has two rows.
		assertEquals("[20240310]", dao.getExpenseDates("20240315").toString());
		assertEquals(200d, dao.getMonthlyExpenseTotal("20240310"), 0);

		List day = dao.getExpensesByDate("20240310");
		assertEquals(2, day.size());
		assertEquals(context.getString(R.string.income), ((Schedule) day.get(1)).getCategoryName());
		assertEquals(5000d, ((Schedule) day.get(1)).getPrice(), 0);
	}

	@Test
	public void anUpdateAndADeleteShowInTheTotals() {
		prefs.setStartDate(10);
		open();
		int moved = AppReset.insertExpense(dao, "20240309", 100, 0, "memo", 2);
		int deleted = AppReset.insertExpense(dao, "20240312", 40, 0, "memo", 2);

		// The moved row goes from the 9th to the 11th, crossing into the next period, and becomes
		// 150 on card in category 4.
		Schedule change = new Schedule();
		change.setId(moved);
		change.setPrice(150);
		change.setPayType(1);
		change.setMemo("new");
		change.setCategoryId(4);
		change.setDate("20240311");
		// The values and the date are written by two separate calls.
		dao.updateExpense(change);
		dao.updateExpenseDate(change);
		assertEquals("0", dao.getPeriodExpenseTotal("20240309"));
		// The period total counts cash and card together: 150 moved in plus the 40 still there
		// gives 190. After the delete, 150 remains.
		assertEquals("190", dao.getPeriodExpenseTotal("20240311"));
		assertEquals("150", dao.getIncomeTotal("20240310"));

		dao.deleteExpense(deleted);
		assertEquals("150", dao.getPeriodExpenseTotal("20240311"));
		Schedule row = (Schedule) dao.getExpensesByDate("20240311").get(0);
		assertEquals("new", row.getMemo());
		assertEquals(dao.getCategory(4).getName(), row.getCategoryName());
	}

	@Test
	public void aCategoryAddedHiddenRenamedAndMovedShowsSoInTheList() {
		String today = DateUtils.getTodayDate();
		open();
		// as the category dialog adds one: after the last sort order, with a budget row for the month
		CategoryData pets = new CategoryData("Pets", 1, dao.getMaxSortOrder() + 1, 0, 0);
		dao.insertCategory(pets);
		pets.setId(dao.getMaxCategoryId());
		dao.insertBudget(pets, today);
		List<String> list = categories(today);
		assertEquals("Pets=0", list.get(11));

		// Hiding drops the list to the 11 defaults, and showing restores the earlier list in the
		// same order.
		dao.setCategoryVisible(pets.getId(), 0);
		assertEquals(11, categories(today).size());
		dao.setCategoryVisible(pets.getId(), 1);
		assertEquals(list, categories(today));

		// a name in use is refused by its count; a free one is taken
		assertEquals(1, dao.countCategoriesByName(context.getString(R.string.default_category_2)));
		assertEquals(0, dao.countCategoriesByName("Animals"));
		dao.renameCategory(pets.getId(), "Animals");
		// Moving up puts Animals at index 10 and the last default at 11. The first move down
		// restores index 11, and the second leaves it there because it is already last.
		dao.moveCategoryUp(dao.getCategory(pets.getId()));
		list = categories(today);
		assertEquals("Animals=0", list.get(10));
		assertEquals(context.getString(R.string.default_category_11) + "=0", list.get(11));

		dao.moveCategoryDown(dao.getCategory(pets.getId()));
		dao.moveCategoryDown(dao.getCategory(pets.getId()));
		assertEquals("Animals=0", categories(today).get(11));
	}

	@Test
	public void aBudgetSetForAMonthIsFoundInTheFollowingMonths() {
		String today = DateUtils.getTodayDate();
		String next = DateUtils.getNextMonthSameDay(today);
		String afterNext = DateUtils.getNextMonthSameDay(next);
		String prev = DateUtils.getPrevMonthSameDay(today);
		open().updateBudgetPrice(1, "30000");
		// opening the budget dialog copies the month forward and back to months that have none
		dao.copyBudgetToNextMonths(today);
		// The second call must not add rows: the next month still lists 11 categories.
		dao.copyBudgetToNextMonths(today);
		assertEquals(11, categories(next).size());
		assertEquals("30000", dao.getBudget(next));

		// The new price reaches this month and the copied next month, but not the previous month,
		// which stays at 0.
		dao.updateBudgetPriceForDates(2, "5000", today.substring(0, 6));
		String food = context.getString(R.string.default_category_2);
		assertEquals(food + "=5000", categories(today).get(1));
		assertEquals(food + "=5000", categories(next).get(1));
		assertEquals(food + "=0", categories(prev).get(1));
		// Food is budgeted at 5000, so 25000 brings the sum to exactly the 30000 total and returns
		// 0, while 25001 passes it and returns 1.
		assertEquals(1, dao.checkBudgetLimit(today.substring(0, 6), "25001", 3));
		assertEquals(0, dao.checkBudgetLimit(today.substring(0, 6), "25000", 3));

		// the launch copies last month's budget into a month that has none
		assertEquals("0", dao.getBudget(afterNext));
		// afterNext has no budget yet, so the copy takes the nearest earlier month, including
		// food's 5000.
		dao.copyBudgetToMonth(afterNext);
		assertEquals("30000", dao.getBudget(afterNext));
		assertEquals(food + "=5000", categories(afterNext).get(1));
		assertEquals(afterNext.substring(0, 6), dao.getLatestBudgetDate());
	}

	@Test
	public void rangesFollowTheStartDayAcrossMonthAndYearEnds() {
		assertRange("20241201", "20241231", DateUtils.getMonthRange(context, "20241231"));
		assertRange("20240201", "20240229", DateUtils.getPeriodRange(context, "20240315"));

		prefs.setStartDate(25);
		// With start day 25, a date on the 28th opens a period that runs past the year end to
		// January 24.
		assertRange("20241225", "20250124", DateUtils.getMonthRange(context, "20241228"));
		assertRange("20241225", "20250124", DateUtils.getPeriodRange(context, "20250110"));

		prefs.setStartDate(31);
		// February has no 31st: its period starts after the 29th and ends on March 30th, and the
		// January period ends on the last day of February
		assertRange("20240131", "20240229", DateUtils.getPeriodRange(context, "20240229"));
		Pair<String, String> february = DateUtils.getPeriodRange(context, "20240301");
		assertRange("20240231", "20240330", february);
		// the screens pass the period start back in as a date
		assertRange("20240231", "20240330", DateUtils.getMonthRange(context, february.first));
		assertEquals("20240129", DateUtils.getPrevMonthSameDay(february.first));
		assertEquals("20240329", DateUtils.getNextMonthSameDay(february.first));
		// The count includes both ends: the same day counted against itself gives 1.
		assertEquals(30, DateUtils.countDaysBetween(context, february.first, february.second));
		assertEquals(1, DateUtils.countDaysBetween(context, "20240330", february.second));
		// formatYearMonth is given no context, so the static context is set before the call.
		PochiRecoActivity.appContext = context;
		assertEquals("2024" + context.getString(R.string.year) + "2" + context.getString(R.string.month),
				DateUtils.formatYearMonth(february.first));

		// A January 31 date goes forward to February 29 in a leap year. Going back, and going
		// forward from December, both cross the year boundary.
		assertEquals("20240229", DateUtils.getNextMonthSameDay("20240131"));
		assertEquals("20231231", DateUtils.getPrevMonthSameDay("20240131"));
		assertEquals("20250131", DateUtils.getNextMonthSameDay("20241231"));
	}

	private static void assertRange(String first, String second, Pair<String, String> range) {
		assertEquals(first + "-" + second, range.first + "-" + range.second);
	}

	@Test
	public void recordsCloneIntoCopiesOfTheirValues() {
		DailyRecord day = new DailyRecord();
		day.setDateKey("20240315");
		day.setExpense(1200);
		DailyRecord dayCopy = (DailyRecord) day.clone();
		assertEquals("20240315", dayCopy.getDateKey());
		assertEquals(day.getExpenseText(), dayCopy.getExpenseText());
		assertEquals("tea", ((Product) new Product(3, 250, "tea", "", 2).clone()).getName());
		assertEquals(800, ((Record) new Record(2024, 1, "food", 800).clone()).getPrice(), 0);
	}

	@Test
	public void amountsFormatForEachCurrencyWithDecimalsOnAndOff() {
		// Each pair is an exchange-locale code and the sign expected for it. The code "0" expects
		// "$" as well.
		String[][] currencies = { { "1", "¥" }, { "2", "NT$" }, { "3", "$" }, { "4", "CN¥" }, { "5", "₩" }, { "0", "$" } };
		for (String[] currency : currencies) {
			prefs.setExchangeLocale(currency[0]);
			String sign = currency[1];
			prefs.setDoubleMode(false);
			// With decimals off, amounts round half up to whole numbers: 1234.5 gives 1,235 and
			// -1234.56 gives -1,235, with the minus sign before the currency sign.
			assertEquals(sign + "1,235|" + sign + "0|-" + sign + "1,235", AppUtils.formatCurrency(1234.5) + "|"
					+ AppUtils.formatCurrency(0) + "|" + AppUtils.formatCurrency(-1234.56));
			prefs.setDoubleMode(true);
			assertEquals(sign + "1,234.50|" + sign + "0.00|-" + sign + "1,234.56", AppUtils.formatCurrency(1234.5) + "|"
					+ AppUtils.formatCurrency(0) + "|" + AppUtils.formatCurrency(-1234.56));
		}
		// formatNumber keeps the one decimal that is present and uses grouping.
		assertEquals("1,234.5", AppUtils.formatNumber(1234.5));

		// the machine form ignores the settings and the locale and reads back with parseDouble
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// The form has no grouping and no trailing zeros, and rounds to two places.
			// 1234567.891 gives 1234567.89, and the floating-point residue of 100.3 - 50.1 - 50.2
			// gives "0".
			assertEquals("0|1500|-1500.5|1234567.89|0", AppUtils.formatAmount(0) + "|" + AppUtils.formatAmount(1500)
					+ "|" + AppUtils.formatAmount(-1500.5) + "|" + AppUtils.formatAmount(1234567.891) + "|"
					+ AppUtils.formatAmount(100.3 - 50.1 - 50.2));
		} finally {
			// The default locale is restored in finally, so the German setting cannot reach other
			// tests even if the assert fails.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void settingsAreReadBackUnderTheNamesTheyWereWrittenWith() throws Exception {
		prefs.setStartDate(25);
		prefs.setExchangeLocale("3");
		prefs.setDoubleMode(true);
		prefs.setNotifSettings(true, true, false);
		prefs.setPasswordLock(true);
		prefs.setPasswordLockNum("1234");
		prefs.setPasswordLockPage(false);
		prefs.setReviewDialogFlag(-1);
		prefs.setFirstBootTime(5L);
		prefs.setStartCount(2);
		prefs.setAdCount(3);
		prefs.setDialogStartCount(4);
		prefs.setCategoryCount(6);
		prefs.setStartCountOneDayDate(7L);
		prefs.markCloseDialogShowed();

		// Every value is read through a new instance after a fresh install, so the check covers
		// what was stored, not what is held in memory.
		AppReset.freshInstall();
		ConfigPrefs again = ConfigPrefs.getInstance(context);
		assertEquals("25 3 true true true false true 1234 false -1 5 2 3 4 6 7 true",
				again.getStartDate() + " " + again.getExchangeLocale() + " " + again.isDoubleMode() + " "
						+ again.isNotifMorning() + " " + again.isNotifNoon() + " " + again.isNotifNight() + " "
						+ again.isPasswordLock() + " " + again.getPasswordLockNum() + " " + again.isPasswordLockPage()
						+ " " + again.getReviewDialogFlag() + " " + again.getFirstBootTime() + " "
						+ again.getStartCount() + " " + again.getAdCount() + " " + again.getDialogStartCount() + " "
						+ again.getCategoryCount() + " " + again.getStartCountOneDayDate() + " "
						+ again.isCloseDialogShowed());

		// a start day outside 1..31 reads as 1
		again.setStartDate(40);
		assertEquals(1, again.getStartDate());
	}
}
