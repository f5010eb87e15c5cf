/*
 * Robolectric tests of the main activity's settings tab and of its budget and category dialog, run
 * on a tall screen so that list rows are laid out and can be found as child views. Each test
 * resets the app, sets budget id 1 to 30000, then builds the activity. Helpers switch tabs through
 * the TabHost, click views and run the main looper so posted work finishes. Results are read back
 * from the board fragment's text, ConfigPrefs and ExpenseDao.
 */
package com.privinex.pochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.privinex.pochi.adapter.CategoryBudgetAdapter;
import com.privinex.pochi.data.CategoryData;
import com.privinex.pochi.data.Record;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.dialog.CategoryDialogFragment;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SettingsTabTest {
	private Context context;
	private ExpenseDao dao;
	private PochiRecoActivity main;
	/**
	 * Both fields are computed once when the test object is built; today is a yyyyMMdd string and
	 * month its first six characters.
	 */
	private final String today = DateUtils.getTodayDate();
	private final String month = today.substring(0, 6);

	@Before
	public void setUp() throws Exception {
		AppReset.freshInstall();
		context = RuntimeEnvironment.getApplication();
		dao = ExpenseDao.getInstance(context);
		// Budget id 1 acts as the total in these tests: its 30000 is what a 5000 + 26000 = 31000
		// category sum goes over.
		dao.updateBudgetPrice(1, "30000");
		main = Robolectric.buildActivity(PochiRecoActivity.class).setup().get();
	}

	private View tab(int index, String tag) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// Running the main looper commits the tab's fragment transaction, so the lookup by tag
		// that follows finds the new view.
		ShadowLooper.idleMainLooper();
		return fragment(tag).getView();
	}

	private Fragment fragment(String tag) {
		return main.getFragmentManager().findFragmentByTag(tag);
	}

	private View settings() {
		return tab(3, "SettingScreenSetUpFragment");
	}

	private void click(View root, int id) {
		root.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String board(int id) {
		return ((TextView) fragment("TotalBoardExFragment").getView().findViewById(id)).getText().toString();
	}

	private void pickDate(String yyyyMMdd) {
		// The title fragment's left header button opens the date picker; the month part is reduced
		// by one because DatePicker months start at 0, so "03" becomes 2.
		click(tab(0, "titleFragment").getRootView(), R.id.header_img_left);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(Integer.parseInt(yyyyMMdd.substring(0, 4)), Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1,
				Integer.parseInt(yyyyMMdd.substring(6, 8)));
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void startDay25MovesARecordOfThe20thIntoThePreviousPeriodOnTheBoards() {
		AppReset.insertExpense(dao, month + "20", 1000, 0, "", 2);
		// With the default start day of 1, the 26th and the 20th fall in the same period, so the
		// record counts.
		pickDate(month + "26");
		assertEquals("$1,000", board(R.id.title_expenses));

		EditText day = (EditText) settings().findViewById(R.id.shukei_start_day);
		day.requestFocus();
		// Typing 40 while the field has focus is rejected at once with a toast, and the field is
		// reset to "1".
		day.setText("40");
		assertEquals(context.getString(R.string.day_confirm), ShadowToast.getTextOfLatestToast());
		assertEquals("1", day.getText().toString());
		day.setText("25");
		// Losing focus is what stores the typed day.
		day.clearFocus();
		assertEquals(25, ConfigPrefs.getInstance(context).getStartDate());

		tab(0, "TotalBoardExFragment");
		// From the 26th, a period starting on the 25th begins after the 20th, so the record drops
		// out.
		assertEquals("$0", board(R.id.title_expenses));
		pickDate(month + "20");
		// Picking the 20th selects the period that began on the 25th of the previous month, which
		// holds the record again.
		assertEquals("$1,000", board(R.id.title_expenses));
	}

	@Test
	public void decimalsAndCurrencyChangeHowAnAmountIsShown() {
		AppReset.insertExpense(dao, today, 1234.5, 0, "", 2);
		View view = settings();
		Spinner currency = (Spinner) view.findViewById(R.id.Spinner01);
		// Position 3 is the default currency, stored as the string "3".
		assertEquals(3, currency.getSelectedItemPosition());
		assertEquals("3", ConfigPrefs.getInstance(context).getExchangeLocale());
		tab(0, "TotalBoardExFragment");
		// Without decimals, 1234.5 is rounded to 1,235.
		assertEquals("$1,235", board(R.id.title_expenses));

		view = settings();
		currency = (Spinner) view.findViewById(R.id.Spinner01);
		click(view, R.id.decimals_radiobutton_yes);
		currency.setSelection(1);
		ShadowLooper.idleMainLooper();

		tab(0, "TotalBoardExFragment");
		// With decimals on and currency position 1, the amount is shown to two places after a yen
		// sign.
		assertEquals("\u00A51,234.50", board(R.id.title_expenses));
	}

	@Test
	public void reminderChoicesAreSavedAndTheAlarmsSet() {
		click(settings(), R.id.appsetting_4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView choices = dialog.getListView();
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		// Clicks toggle items, so the expected result (morning on, noon and night off) also rests
		// on the states the dialog opens with.
		choices.performItemClick(choices.getChildAt(2), 2, 2);
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		ConfigPrefs prefs = ConfigPrefs.getInstance(context);
		assertTrue(prefs.isNotifMorning());
		assertFalse(prefs.isNotifNoon());
		assertFalse(prefs.isNotifNight());
		List<Integer> hours = new ArrayList<Integer>();
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(alarm.getTriggerAtMs());
			// Alarms are compared by hour of day in the default time zone: 9 must be scheduled,
			// and 13 and 20 must not.
			hours.add(time.get(Calendar.HOUR_OF_DAY));
		}
		assertTrue(hours.contains(9));
		assertFalse(hours.contains(13) || hours.contains(20));
	}

	@Test
	public void lockIsSetWithMatchingFieldsAndNotWithDifferentOnes() {
		click(settings(), R.id.appsetting_3);
		// The lock dialog is found under the same "InnerBrowserDaialog" tag the browser rows use.
		DialogFragment lock = (DialogFragment) fragment("InnerBrowserDaialog");
		View view = lock.getDialog().findViewById(R.id.password_checkbox).getRootView();
		click(view, R.id.password_checkbox);
		((EditText) view.findViewById(R.id.password_field)).setText("1234");
		((EditText) view.findViewById(R.id.password_field_check)).setText("1235");
		click(view, R.id.password_save_button);
		// Fields that don't match keep the dialog open and store no number.
		assertTrue(lock.getDialog().isShowing());
		assertEquals("", ConfigPrefs.getInstance(context).getPasswordLockNum());
		((EditText) view.findViewById(R.id.password_field_check)).setText("1234");
		click(view, R.id.password_save_button);
		assertEquals(context.getString(R.string.password_register), ShadowToast.getTextOfLatestToast());
		assertTrue(ConfigPrefs.getInstance(context).isPasswordLock());
		assertEquals("1234", ConfigPrefs.getInstance(context).getPasswordLockNum());

		click(settings(), R.id.appsetting_3);
		lock = (DialogFragment) fragment("InnerBrowserDaialog");
		view = lock.getDialog().findViewById(R.id.password_checkbox).getRootView();
		assertTrue(((CheckBox) view.findViewById(R.id.password_checkbox)).isChecked());
		((EditText) view.findViewById(R.id.password_field_check)).setText("9");
		// Leaving through the header's left button with a non-matching check field must leave the
		// lock off.
		click(view, R.id.header_img_left);
		assertFalse(ConfigPrefs.getInstance(context).isPasswordLock());
	}

	@Test
	@Config(qualifiers = "+ja-rJP")
	public void rowsFireTheirIntentsAndOpenTheirPagesInTheBrowser() {
		View view = settings();
		assertEquals("1.0", ((TextView) view.findViewById(R.id.appinfo_version)).getText().toString());
		click(view, R.id.appinfo_3);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("market://details?id=com.privinex.pochi"));
		click(view, R.id.appinfo_5);
		assertEquals("market://details?id=com.privinex.pochi", shadowOf(main).getNextStartedActivity().getDataString());
		click(view, R.id.appinfo_6);
		assertEquals("https://feedback.ms.weltalin.co.jp/voc/pochireco-voc/input",
				shadowOf(main).getNextStartedActivity().getDataString());

		String terms = "http://docs.weltalin.co.jp/docs/info/terms/";
		String[] pages = { "http://apps.example/information/notice_ad.php?lang=ja&country=JP", terms,
				terms + "chapter1.html#cf2nd", terms + "chapter1.html#cf5th", "http://apps.example/copyright_ad.php" };
		int[] rows = { R.id.appinfo_1, R.id.appinfo_8, R.id.appinfo_9, R.id.appinfo_10, R.id.appinfo_11 };
		for (int i = 0; i < rows.length; i++) {
			click(view, rows[i]);
			DialogFragment browser = (DialogFragment) fragment("InnerBrowserDaialog");
			WebView web = (WebView) browser.getDialog().findViewById(R.id.webView);
			assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
			if (i == 0) { // a failed load shows the error view (the same browser serves every row)
				View error = browser.getDialog().findViewById(R.id.ErrorLayout);
				assertEquals(View.GONE, error.getVisibility());
				// Error code -2 is passed as a load failure; the browser must then swap the web
				// view for its error layout.
				shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", pages[i]);
				assertEquals(View.VISIBLE, error.getVisibility());
				assertEquals(View.GONE, web.getVisibility());
			}
			click(browser.getDialog().getWindow().getDecorView(), R.id.header_img_left);
			// Closing removes the fragment, so the next row's lookup finds a newly created one.
			assertNull(fragment("InnerBrowserDaialog"));
		}
	}

	private CategoryDialogFragment dialog() {
		// The category dialog is registered under this tag in both its setting and order modes.
		return (CategoryDialogFragment) fragment("BudgetDialogFragment");
	}

	private View dialogView() {
		return dialog().getDialog().getWindow().getDecorView();
	}

	private View row(String name, int nameId) {
		ListView list = (ListView) dialogView().findViewById(R.id.dialog_category_order_list);
		// Only rows the ListView has laid out are children, so a name scrolled out of view is
		// reported as missing.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(nameId)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	private void typeBudget(String name, String amount) throws Exception {
		// The thread set is taken before the text changes, because the change is what starts the
		// save task's thread.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		((EditText) row(name, R.id.category_setting_category_name).findViewById(R.id.category_setting_budget))
				.setText(amount);
		// SaveBudgetTask posts the save back from its own thread: wait for that thread, then run the save
		for (Thread started : Thread.getAllStackTraces().keySet()) {
			if (!running.contains(started)) {
				// Each new thread is joined for at most 10 seconds; the looper run that follows
				// performs the save it posted.
				started.join(10000);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	private int budgetOf(String name, String date) {
		for (Object category : dao.getBudgetCategories(date, 1)) {
			if (((CategoryData) category).getName().equals(name)) {
				return (int) ((CategoryData) category).getPrice();
			}
		}
		// -1 means the category is absent, as after deletion, which is kept apart from 0, meaning
		// no budget.
		return -1;
	}

	private void deleteCategory(String name) {
		click(row(name, R.id.category_setting_category_name), R.id.category_setting_delete);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void budgetTypedForACategoryIsStoredForThisMonthAndTheNextAndOverTotalWarns() throws Exception {
		String next = DateUtils.getNextMonthSameDay(today);
		String prev = DateUtils.getPrevMonthSameDay(today);
		click(fragment("TotalBoardExFragment").getView(), R.id.layout_budget);
		assertEquals("setting", dialog().getMode());
		typeBudget("Food", "5000");
		assertEquals(5000, budgetOf("Food", today));
		assertEquals(5000, budgetOf("Food", next));
		// A typed budget is written to the shown month and the next one, not to earlier months.
		assertEquals(0, budgetOf("Food", prev));

		deleteCategory("Food");
		assertEquals(-1, budgetOf("Food", today));
		typeBudget("Daily goods", "5000");
		assertEquals(5000, budgetOf("Daily goods", today));
		typeBudget("Eating out", "26000");
		click(dialogView(), R.id.dialog_category_order_close);
		// 5000 + 26000 = 31000 exceeds the 30000 total, so closing warns, and the dialog still
		// closes.
		assertEquals(context.getString(R.string.yosan_alert), ShadowToast.getTextOfLatestToast());
		assertNull(dialog());

		ShadowToast.reset();
		click(fragment("titleFragment").getView(), R.id.header_img_right);
		typeBudget("Total", "31000");
		click(dialogView(), R.id.dialog_category_order_close);
		assertNull(ShadowToast.getLatestToast());
		// A total of 31000 now matches the category sum, so closing gives no warning and the board
		// shows it.
		assertEquals("$31,000", board(R.id.title_budget));
	}

	@Test
	public void closingTheBudgetOfADayBeforeTheStartDayChecksThePeriodThatHoldsTheDay() {
		ConfigPrefs.getInstance(context).setStartDate(25);
		dao.copyBudgetToNextMonths(today);
		// Food's 31000 is above the 30000 total from this month on, while earlier months keep
		// their copied values.
		dao.updateBudgetPriceForDates(2, "31000", month); // Food goes over the total from this month on
		pickDate(month + "20");
		click(fragment("TotalBoardExFragment").getView(), R.id.layout_budget);
		ShadowToast.reset();
		click(dialogView(), R.id.dialog_category_order_close);
		// With start day 25, the 20th lies in the period that began last month, so the check uses
		// that month's budgets and gives no warning.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void budgetGoesToTheMonthShownAfterMovingAndReopening() throws Exception {
		String next = DateUtils.getNextMonthSameDay(today);
		click(fragment("TotalBoardExFragment").getView(), R.id.layout_budget);
		click(dialogView(), R.id.category_setting_next);
		click(dialogView(), R.id.dialog_category_order_change);
		assertEquals("order", dialog().getMode());
		click(dialogView(), R.id.dialog_category_order_back);
		assertEquals("setting", dialog().getMode());
		assertEquals(DateUtils.formatYearMonth(next),
				((TextView) dialogView().findViewById(R.id.category_setting_monthtxt)).getText().toString());
		typeBudget("Food", "5000");
		assertEquals(5000, budgetOf("Food", next));
		assertEquals(0, budgetOf("Food", today));

		click(dialogView(), R.id.category_setting_before);
		typeBudget("Food", "4000");
		assertEquals(4000, budgetOf("Food", today));
		// Typing in this month overwrites the next month's 5000 as well, because a save covers the
		// shown month and the next.
		assertEquals(4000, budgetOf("Food", next));
	}

	@Test
	public void budgetListReplacedWhileItStillHoldsRowsDrawsOnlyTheNewRows() {
		CategoryBudgetAdapter adapter = new CategoryBudgetAdapter(main,
				new ArrayList<Record>(Arrays.asList(new Record(0, 2, "Food", 0))));
		adapter.replaceCategories(new ArrayList<Record>(Arrays.asList(new Record(0, 3, "Daily goods", 500))));
		// After replacement only the new list counts, even though the adapter was built holding a
		// row.
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, new ListView(main));
		assertEquals("Daily goods", ((TextView) row.findViewById(R.id.category_setting_category_name)).getText().toString());
	}

	private List<String> grid() {
		GridView grid = (GridView) fragment("CategoryGridViewFragment").getView().findViewById(R.id.gridView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each cell's label is the text of its gridImage view.
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.gridImage)).getText().toString());
		}
		return names;
	}

	private void addCategory(String name) {
		((EditText) dialogView().findViewById(R.id.category_setting_category_new_name)).setText(name);
		click(dialogView(), R.id.category_regist_btn);
	}

	private void rename(String from, String to) {
		EditText field = (EditText) row(from, R.id.category_order_category_name).findViewById(R.id.category_order_category_name);
		field.setText(to);
		// The done action asks for confirmation, which is accepted at once.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void categoryAddedRenamedMovedAndHiddenShowsSoOnTheEntryGrid() {
		View setting = ((ViewGroup) fragment("CategoryGridViewFragment").getView().findViewById(R.id.gridView))
				.getChildAt(grid().indexOf(context.getString(R.string.category_setting)));
		click(setting, R.id.gridImage);
		// A dialog closed with the back key opens in order mode the next time.
		dialog().getDialog().onBackPressed(); // closed by the back key, it opens in order mode again
		ShadowLooper.idleMainLooper();
		click(setting, R.id.gridImage);
		assertEquals("order", dialog().getMode());
		addCategory("Pets");
		assertEquals(context.getString(R.string.category_mod_add, "Pets"), ShadowToast.getTextOfLatestToast());
		rename("Pets", "Animals");
		click(row("Animals", R.id.category_order_category_name), R.id.category_order_up);
		click(row("Transport", R.id.category_order_category_name), R.id.category_order_down);
		click(dialogView(), R.id.dialog_category_order_back);
		deleteCategory("Food");
		click(dialogView(), R.id.dialog_category_order_close);

		// Food, deleted above, is gone, while income and the settings entry stay last.
		assertEquals(Arrays.asList("Daily goods", "Eating out", "Clothes", "Transport", "Hobbies", "Utilities",
				"Phone", "Medical", "Animals", "Other", context.getString(R.string.income),
				context.getString(R.string.category_setting)), grid());
	}

	@Test
	public void renameIsAskedOnTheScreenOfTheListAfterASecondCopyOfTheAppClosed() {
		// a reminder's notification opens a second copy on top, and back closes it again
		Robolectric.buildActivity(PochiRecoActivity.class).setup().pause().stop().destroy();
		click(fragment("TotalBoardExFragment").getView(), R.id.layout_budget);
		click(dialogView(), R.id.dialog_category_order_change);
		rename("Food", "Meals");
		Context owner = ShadowAlertDialog.getLatestAlertDialog().getContext();
		// The dialog's context may be wrapped, so bases are unwrapped until an Activity is
		// reached.
		while (!(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		// The confirmation must belong to the surviving activity, and the rename must reach the
		// database.
		assertSame(main, owner);
		assertEquals("Meals", dao.getCategory(2).getName());
	}

	@Test
	public void aNameInUseIsRefusedAndAHiddenOneShowsAgain() {
		click(fragment("TotalBoardExFragment").getView(), R.id.layout_budget);
		deleteCategory("Phone");
		click(dialogView(), R.id.dialog_category_order_change);
		addCategory("Food");
		assertEquals(context.getString(R.string.category_mod_alert, "Food"), ShadowToast.getTextOfLatestToast());
		// A clashing name is refused with a toast and adds no second row.
		assertEquals(1, dao.countCategoriesByName("Food"));
		addCategory("Phone");
		// Adding a hidden category's name shows that category again rather than creating a new
		// one, so the count stays 1 and its row reappears.
		assertEquals(1, dao.countCategoriesByName("Phone"));
		row("Phone", R.id.category_order_category_name);

		rename("Daily goods", "Food");
		assertEquals(context.getString(R.string.category_mod_alert, "Food"), ShadowToast.getTextOfLatestToast());
		// A rename to a name in use is refused, so category 3 keeps its old name and row.
		assertEquals("Daily goods", dao.getCategory(3).getName());
		row("Daily goods", R.id.category_order_category_name);
	}
}
