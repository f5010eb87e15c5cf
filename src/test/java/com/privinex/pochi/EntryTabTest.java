/*
 * Drives the entry tab through its keypad buttons on a phone-sized screen. Each test starts from a
 * fresh install with a total budget of 30000 and a set-up activity. tap() idles the main looper
 * after each click, so every result is in place before the next key is pressed. Results are read
 * from the money_num display, from the Schedule rows ExpenseDao returns for a date, and from
 * toasts, dialogs and the intents the activity starts. calc_kinyu is the key that stores the
 * current amount, and a successful store starts CustomDialogActivity. savedDialog() builds that
 * activity from the recorded intent.
 */
package com.privinex.pochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.dialog.ReviewDialog;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;
import com.privinex.pochi.util.DateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone: the category grid gets rows between the board and the keypad
public class EntryTabTest {
	private Context context;
	/**
	 * The controller is kept so that one test can pause and resume the entry screen around the
	 * saved dialog.
	 */
	private ActivityController<PochiRecoActivity> controller;
	private PochiRecoActivity main;

	@Before
	public void setUp() throws Exception {
		AppReset.freshInstall();
		context = RuntimeEnvironment.getApplication();
		ExpenseDao.getInstance(context).updateBudgetPrice(1, "30000");
		controller = Robolectric.buildActivity(PochiRecoActivity.class).setup();
		main = controller.get();
	}

	private void tap(int... ids) {
		for (int id : ids) {
			main.findViewById(id).performClick();
			ShadowLooper.idleMainLooper();
		}
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Matches the grid cell by its label text. If no laid-out cell has that name, it fails with an
	 * AssertionError that carries the name.
	 */
	private View cell(String name) {
		ViewGroup grid = (ViewGroup) main.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.gridImage);
			if (name.equals(label.getText().toString())) {
				return label;
			}
		}
		throw new AssertionError(name);
	}

	private List saved(String date) {
		return ExpenseDao.getInstance(context).getExpensesByDate(date);
	}

	private CustomDialogActivity savedDialog() {
		// Takes the next intent from the started-activity queue, so each call uses up one started
		// activity.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomDialogActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(CustomDialogActivity.class, next).setup().get();
	}

	@Test
	public void keypadSumSavedWithCategoryAndCardShowsInTheSavedDialog() {
		// Entering 12 + 3 and pressing = gives 15. calc_card makes the record pay type 1, and
		// after the store the display is back to "0".
		tap(R.id.calc_1, R.id.calc_2, R.id.calc_tasu, R.id.calc_3, R.id.calc_equal);
		assertEquals("15", text(R.id.money_num));
		cell("Eating out").performClick();
		tap(R.id.calc_card, R.id.calc_kinyu);

		Schedule record = (Schedule) saved(DateUtils.getTodayDate()).get(0);
		assertEquals(15.0, record.getPrice(), 0);
		assertEquals("Eating out", record.getCategoryName());
		assertEquals(1, record.getPayType());
		assertEquals("0", text(R.id.money_num));

		CustomDialogActivity dialog = savedDialog();
		assertEquals(context.getString(R.string.category_mod_add, "Eating out"),
				((TextView) dialog.findViewById(R.id.content)).getText().toString());
		assertEquals(AppUtils.formatCurrency(15), ((TextView) dialog.findViewById(R.id.cost)).getText().toString());
		// a key other than back goes to the platform once and the dialog stays; ok closes it
		assertFalse(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(dialog.isFinishing());
		dialog.findViewById(R.id.ok).performClick();
		assertTrue(dialog.isFinishing());
		assertFalse(PochiRecoActivity.returnedFromDialog);
	}

	@Test
	public void negativeResultShowsItsMessageAndZeroDoesNothing() {
		// Storing 0 raises no toast. 1 - 5 gives -4, which shows the minus_error message, stores
		// nothing and starts no activity.
		tap(R.id.calc_kinyu);
		assertNull(ShadowToast.getLatestToast());
		tap(R.id.calc_1, R.id.calc_hiku, R.id.calc_5, R.id.calc_equal, R.id.calc_kinyu);
		assertEquals("-4", text(R.id.money_num));
		assertEquals(context.getString(R.string.minus_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, saved(DateUtils.getTodayDate()).size());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private DialogFragment openMemo(String text) {
		tap(R.id.calc_memo);
		// The fragment is looked up by the tag string exactly as the app uses it.
		DialogFragment memo = (DialogFragment) main.getFragmentManager().findFragmentByTag("FragmentManger");
		((EditText) memo.getDialog().findViewById(R.id.memo_txt)).setText(text);
		return memo;
	}

	@Test
	public void memoOkIsStoredWithTheNextSaveAndCancelDropsIt() {
		openMemo("lunch").getDialog().findViewById(R.id.memo_ok).performClick();
		tap(R.id.calc_7, R.id.calc_kinyu);
		openMemo("dropped").getDialog().findViewById(R.id.memo_cancel).performClick();
		tap(R.id.calc_8, R.id.calc_kinyu);

		List records = saved(DateUtils.getTodayDate());
		// The first memo was confirmed, so the 7 keeps "lunch". The second was cancelled, so the 8
		// has an empty memo.
		assertEquals("", ((Schedule) records.get(0)).getMemo()); // 8, ordered by price
		assertEquals("lunch", ((Schedule) records.get(1)).getMemo());
	}

	@Test
	public void dateFromTheTitleBarPickerIsTheDateSavedAndTheBoardsFollowIt() {
		// A day three days back, chosen in the date picker, must reach the selected date, the
		// title, the calendar view and the date the record is stored under.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -3);
		String date = DateUtils.formatCalendar(day);
		tap(R.id.header_img_left);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(date, PochiRecoActivity.getSelectedDate());
		assertEquals(DateUtils.formatMonthDay(date), text(R.id.title_today));
		assertEquals(date, com.privinex.pochi.settings.CalendarFragment.getInstance().calendarView.getSelectedDate());
		tap(R.id.calc_9, R.id.calc_kinyu);
		assertEquals(1, saved(date).size());
	}

	@Test
	public void boardShowsBudgetMinusSavedAndItsCellsOpenTheirScreens() {
		tap(R.id.calc_1, R.id.calc_2, R.id.calc_kinyu);
		assertEquals(AppUtils.formatCurrency(30000), text(R.id.title_budget));
		assertEquals(AppUtils.formatCurrency(12), text(R.id.title_expenses));
		assertEquals(AppUtils.formatCurrency(29988), text(R.id.title_balance));
		// 4, 00, 00 enters 40000, so the spending is 40012 and the balance is 30000 - 40012 =
		// -10012, shown in red.
		tap(R.id.calc_4, R.id.calc_00, R.id.calc_00, R.id.calc_kinyu);
		assertEquals(AppUtils.formatCurrency(-10012), text(R.id.title_balance));
		assertEquals(Color.RED, ((TextView) main.findViewById(R.id.title_balance)).getCurrentTextColor());

		tap(R.id.layout_budget);
		DialogFragment budget = (DialogFragment) main.getFragmentManager().findFragmentByTag("BudgetDialogFragment");
		assertTrue(budget.getDialog().isShowing());
		budget.dismiss();
		ShadowLooper.idleMainLooper();
		tap(R.id.header_img_right);
		assertNotNull(main.getFragmentManager().findFragmentByTag("BudgetDialogFragment"));

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The balance cell moves the pager to page 2. The spending cell moves it to page 1 and
		// creates the expenses list fragment.
		tap(R.id.layout_balance);
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(0);
		ShadowLooper.idleMainLooper();
		tap(R.id.layout_use);
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(main.getFragmentManager().findFragmentByTag("ExpensesListFragment"));
	}

	@Test
	public void listInTheSavedDialogOpensThatRecordsModifyScreenWhoseKeypadKeepsTheDecimals() {
		// Decimals are turned on before the keys are pressed, so 2.75 is stored as entered. The
		// modify screen is expected to show it with two decimals and the Food category.
		ConfigPrefs.getInstance(context).setDoubleMode(true);
		tap(R.id.calc_2, R.id.calc_dot, R.id.calc_7, R.id.calc_5, R.id.calc_kinyu);
		int mid = ((Schedule) saved(DateUtils.getTodayDate()).get(0)).getId();
		controller.pause(); // the dialog theme keeps the entry screen only paused
		CustomDialogActivity dialog = savedDialog();
		dialog.findViewById(R.id.list).performClick();
		assertTrue(dialog.isFinishing());
		controller.resume();
		ShadowLooper.idleMainLooper();

		// Resuming lands on pager page 3 with the modify fragment, whose "mid" argument is the
		// stored record's id.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		android.app.Fragment modifyScreen = main.getFragmentManager().findFragmentByTag("SettingScreenModifyFragment");
		View modify = modifyScreen.getView();
		assertTrue(modify.isShown());
		assertEquals(mid, modifyScreen.getArguments().getInt("mid"));
		assertEquals(AppUtils.formatCurrency(2.75), ((TextView) modify.findViewById(R.id.modify_amount)).getText().toString());
		assertEquals("Food", ((TextView) modify.findViewById(R.id.modify_category)).getText().toString());

		modify.findViewById(R.id.modify_amount).performClick();
		ShadowLooper.idleMainLooper();
		View keypad = main.getFragmentManager().findFragmentByTag("modifyCalculatorFragment").getView();
		assertEquals("2.75", ((TextView) keypad.findViewById(R.id.money_num)).getText().toString());
		keypad.findViewById(R.id.calc_kinyu).performClick();
		assertEquals(2.75, ((Schedule) saved(DateUtils.getTodayDate()).get(0)).getPrice(), 0);
	}

	@Test
	public void reviewDialogShowsOnTheTenthCountAndItsAnswersSetTheCounter() {
		ConfigPrefs prefs = ConfigPrefs.getInstance(context);
		// A count of 9 becomes 10 after a store, with no review dialog. Once it is 10, the next
		// store shows the dialog. Later sets the count to 1, and cancel sets it to -1.
		prefs.setReviewDialogFlag(9);
		tap(R.id.calc_1, R.id.calc_kinyu);
		assertEquals(10, prefs.getReviewDialogFlag());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ReviewDialog);

		int[] answers = { R.id.laterbtn, R.id.cancelbtn };
		int[] counts = { 1, -1 };
		for (int i = 0; i < answers.length; i++) {
			prefs.setReviewDialogFlag(10);
			tap(R.id.calc_1, R.id.calc_kinyu);
			Dialog review = ShadowDialog.getLatestDialog();
			assertTrue(review instanceof ReviewDialog && review.isShowing());
			review.findViewById(answers[i]).performClick();
			assertEquals(counts[i], prefs.getReviewDialogFlag());
		}
		prefs.setReviewDialogFlag(10);
		tap(R.id.calc_1, R.id.calc_kinyu);
		ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
		assertEquals(-1, prefs.getReviewDialogFlag());
		boolean market = false;
		// Every started intent is drained, including those for the saved dialog, and the check
		// only needs one of them to carry the store link for this package.
		for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null;) {
			market |= ("market://details?id=" + context.getPackageName()).equals(started.getDataString());
		}
		assertTrue(market);
		// With the count at -1, another store shows no review dialog: the latest dialog is the one
		// already dismissed.
		tap(R.id.calc_1, R.id.calc_kinyu);
		assertEquals(-1, prefs.getReviewDialogFlag());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void keypadEvaluatesLeftToRightAndCapsEachOperand() {
		// The keys are evaluated left to right: (2 + 3) × 4 = 20.
		tap(R.id.calc_2, R.id.calc_tasu, R.id.calc_3, R.id.calc_kakeru, R.id.calc_4, R.id.calc_equal);
		assertEquals("20", text(R.id.money_num));
		// The operand is capped at 8 digits. After 1234567, "00" would make 9 digits and is
		// dropped, 8 fills the last place and 9 is refused.
		tap(R.id.calc_eraser, R.id.calc_1, R.id.calc_2, R.id.calc_3, R.id.calc_4, R.id.calc_5, R.id.calc_6, R.id.calc_7,
				R.id.calc_00, R.id.calc_8, R.id.calc_9);
		assertEquals("12345678", text(R.id.money_num));
		// The first dot, with no digits yet, leaves "1.5" as the only result, and the repeated dot
		// is ignored.
		tap(R.id.calc_eraser, R.id.calc_dot, R.id.calc_1, R.id.calc_dot, R.id.calc_dot, R.id.calc_5);
		assertEquals("1.5", text(R.id.money_num));
		// 50000000 + 50000000 = 100000000 does not fit, and division by zero shows the same
		// 99999999.
		tap(R.id.calc_eraser, R.id.calc_5, R.id.calc_0, R.id.calc_00, R.id.calc_00, R.id.calc_00, R.id.calc_tasu,
				R.id.calc_5, R.id.calc_0, R.id.calc_00, R.id.calc_00, R.id.calc_00, R.id.calc_equal);
		assertEquals("99999999", text(R.id.money_num)); // 100000000 overflows
		tap(R.id.calc_eraser, R.id.calc_5, R.id.calc_waru, R.id.calc_0, R.id.calc_equal);
		assertEquals("99999999", text(R.id.money_num));
	}

	@Test
	public void decimalsUnderACommaLocaleAreShownWithTheKeypadsPointAndSaved() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			ConfigPrefs.getInstance(context).setDoubleMode(true);
			// Under the German locale the display still uses a point, and the stored price is 2.5.
			tap(R.id.calc_1, R.id.calc_dot, R.id.calc_5, R.id.calc_tasu, R.id.calc_1, R.id.calc_equal);
			assertEquals("2.5", text(R.id.money_num));
			tap(R.id.calc_kinyu);
			assertEquals(2.5, ((Schedule) saved(DateUtils.getTodayDate()).get(0)).getPrice(), 0);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void computedResultsAreWholeNumbersUnlessDecimalsAreOn() {
		tap(R.id.calc_5, R.id.calc_waru, R.id.calc_2, R.id.calc_equal);
		assertEquals("3", text(R.id.money_num)); // 2.5 rounds up, as amounts do
		tap(R.id.calc_eraser, R.id.calc_1, R.id.calc_dot, R.id.calc_4, R.id.calc_tasu, R.id.calc_1, R.id.calc_dot,
				R.id.calc_4, R.id.calc_equal);
		assertEquals("3", text(R.id.money_num)); // the shown 1 goes on as 1.4
		tap(R.id.calc_eraser, R.id.calc_1, R.id.calc_0, R.id.calc_waru, R.id.calc_3, R.id.calc_equal);
		assertEquals("3", text(R.id.money_num));
		ConfigPrefs.getInstance(context).setDoubleMode(true);
		// Pressing = again with decimals on shows 10 / 3 as 3.33, so the result keeps its fraction
		// while it is shown whole.
		tap(R.id.calc_equal);
		assertEquals("3.33", text(R.id.money_num));
		tap(R.id.calc_kinyu);
		assertEquals(3.33, ((Schedule) saved(DateUtils.getTodayDate()).get(0)).getPrice(), 0);
	}
}
