/*
 * Robolectric tests that drive the app's start-up screen by screen: the tutorial on a fresh
 * install, the password lock, the main screen's tabs and pager, and the one-off notice with its
 * beacons. Each test seeds ExpenseDao or ConfigPrefs before it builds the launcher. Then follow()
 * builds each next screen from the intent the previous screen started.
 */
package com.privinex.pochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings2.ConfigPrefs;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		AppReset.freshInstall();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Takes the intent that from started last, asserts its target, and builds that activity from
	 * the same intent so its extras reach it. If nothing was started, next is null and this throws
	 * NullPointerException.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * Without a stored budget the launcher goes to the tutorial, as the first test shows, so tests
	 * that need the main screen start here.
	 */
	private PochiRecoActivity startWithBudget() {
		ExpenseDao.getInstance(context).updateBudgetPrice(1, "30000");
		return Robolectric.buildActivity(PochiRecoActivity.class).setup().get();
	}

	@Test
	public void freshInstallShowsTutorialAndItsBudgetOpensMainScreen() {
		PochiRecoActivity launcher = Robolectric.buildActivity(PochiRecoActivity.class).setup().get();
		IntroduceActivity intro = follow(launcher, IntroduceActivity.class);
		assertTrue(launcher.isFinishing());

		ViewPager pager = (ViewPager) intro.findViewById(R.id.introduce_pager);
		pager.getChildAt(0).findViewById(R.id.buttonPage).performClick();
		assertEquals(1, pager.getCurrentItem());

		View pageTwo = pager.getChildAt(1);
		// With the budget field empty, the button only shows the tutorial alert.
		pageTwo.findViewById(R.id.buttonPage).performClick();
		assertEquals(context.getString(R.string.tutorial_alert), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(intro).getNextStartedActivity());

		((EditText) pageTwo.findViewById(R.id.editText1)).setText("30000");
		pageTwo.findViewById(R.id.buttonPage).performClick();
		PochiRecoActivity main = follow(intro, PochiRecoActivity.class);
		assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("30000", ExpenseDao.getInstance(context).getTotalBudget());
	}

	@Test
	public void lockScreenOpensMainScreenOnlyWithTheRightPassword() {
		// With the lock, PIN 1234 and the lock page enabled and a budget stored, the launcher
		// starts PasswordLockActivity first.
		ConfigPrefs prefs = ConfigPrefs.getInstance(context);
		prefs.setPasswordLock(true);
		prefs.setPasswordLockNum("1234");
		prefs.setPasswordLockPage(true);
		PasswordLockActivity lock = follow(startWithBudget(), PasswordLockActivity.class);

		EditText field = (EditText) lock.findViewById(R.id.password_field);
		field.setText("9999");
		lock.findViewById(R.id.ok_button).performClick();
		// A wrong PIN clears the field, shows the invalid-password toast and stays on the lock
		// screen.
		assertEquals("", field.getText().toString());
		assertEquals(context.getString(R.string.boot_locked_invalid_password), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lock).getNextStartedActivity());

		field.setText("1234");
		lock.findViewById(R.id.ok_button).performClick();
		PochiRecoActivity main = follow(lock, PochiRecoActivity.class);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void tabsAndPagerStayInStepAndEachPageShowsItsHeader() {
		PochiRecoActivity main = startWithBudget();
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Includes jumps such as 3 to 0 and 0 to 2. The looper is idled so that work posted by
		// each switch runs before the pager is checked.
		for (int tab : new int[] { 0, 1, 2, 3, 0, 2, 0 }) {
			tabHost.setCurrentTab(tab);
			ShadowLooper.idleMainLooper();
			assertEquals(tab, pager.getCurrentItem());
			View page = main.getTabFragment(tab).getView();
			assertTrue(page.isShown());
			assertNotNull(page.findViewById(R.id.header_title_txt));
		}
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals(2, tabHost.getCurrentTab());
	}

	@Test
	public void noticeShowsUntilDontShowAgainIsTickedAndItsBeaconsReachTheServer() throws Exception {
		// received() looks only past this index, so beacons from earlier tests cannot pass this
		// one.
		int seen = StubServer.start().size(); // the server's log is shared by the whole run
		// The test relies on a first-boot time of 1 for the notice to appear.
		ConfigPrefs.getInstance(context).setFirstBootTime(1L);
		PochiRecoActivity main = startWithBudget();
		android.support.v4.app.DialogFragment notice = (android.support.v4.app.DialogFragment) main
				.getSupportFragmentManager().findFragmentByTag("close_infomation_dialog");
		assertTrue(notice.getDialog().isShowing());

		((CheckBox) notice.getDialog().findViewById(R.id.dialog_info_dontshow)).setChecked(true);
		notice.getDialog().findViewById(R.id.dialog_info_agree_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ConfigPrefs.getInstance(context).isCloseDialogShowed());

		// A second launch must not add the notice at all.
		PochiRecoActivity again = Robolectric.buildActivity(PochiRecoActivity.class).setup().get();
		assertNull(again.getSupportFragmentManager().findFragmentByTag("close_infomation_dialog"));

		// each beacon goes out on its own thread
		for (int wait = 0; wait < 400 && !(received("close_information_dialog_show", seen)
				&& received("close_information_dialog_agree_btn_click", seen)); wait++) {
			Thread.sleep(50);
		}
		// The loop polls every 50 ms up to 400 times, about 20 s, and stops once both beacons are
		// in.
		assertTrue(received("close_information_dialog_show", seen));
		assertTrue(received("close_information_dialog_agree_btn_click", seen));
	}

	/**
	 * Scans only the requests after index seen. Holding the lock keeps server threads from adding
	 * to the list mid-loop, which would make the subList throw ConcurrentModificationException.
	 */
	private static boolean received(String beacon, int seen) throws Exception {
		List<Map<String, String>> all = StubServer.requests();
		synchronized (all) { // the server's threads add to it
			for (Map<String, String> request : all.subList(seen, all.size())) {
				if ("beacon.example".equals(request.get("host")) && request.get("path").contains("/" + beacon + "/")) {
					return true;
				}
			}
		}
		return false;
	}
}
