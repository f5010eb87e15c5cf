/*
 * Runs the app's reminder alarms end to end under Robolectric. AlarmScheduler sets alarms in the
 * shadow AlarmManager, and fire() delivers one of them, chosen by the int "type" extra its
 * PendingIntent carries. Tests then check the posted notification, the overlay service used while
 * the screen is off, the daily 01:00 counter reset, the home-key handler, and the referrer and
 * boot receivers. Each test begins with AppReset.freshInstall() so the ConfigPrefs and DAO
 * singletons carry nothing over from an earlier test. Logged events are matched through logged(),
 * and schedule() reduces the alarm list to sorted strings so a whole schedule compares to one
 * list.
 */
package com.privinex.pochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.privinex.pochi.alarm.AlarmReSetService;
import com.privinex.pochi.alarm.AlarmScheduler;
import com.privinex.pochi.alarm.AlarmService;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings2.ConfigPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private Context context;
	private ConfigPrefs prefs;

	@Before
	public void setUp() throws Exception {
		AppReset.freshInstall();
		context = RuntimeEnvironment.getApplication();
		prefs = ConfigPrefs.getInstance(context);
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** "type@HH:mm" of each scheduled alarm (+1 day marks tomorrow's 01:00), sorted. */
	private List<String> schedule() {
		List<String> found = new ArrayList<String>();
		// Computed at each call, so "+1" means the alarm falls on the day after the test runs;
		// only type 0 alarms get the mark.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		for (ScheduledAlarm alarm : alarms()) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			// A missing extra reads as -1, so an alarm without a type never matches any fire()
			// request.
			int type = shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", -1);
			found.add(type + "@" + String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
					+ (type == 0 && at.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR) ? "+1" : ""));
		}
		// Sorting makes the comparison independent of the order the scheduler set alarms in;
		// "0@01:00+1" sorts before "3@20:00".
		Collections.sort(found);
		return found;
	}

	private void fire(int type) {
		for (ScheduledAlarm alarm : alarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", -1) == type) {
				// Fires the first alarm of that type and runs the main looper so its receiver
				// completes before the test checks anything; if none matches, the AssertionError
				// names the missing type.
				shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no alarm of type " + type);
	}

	private List<View> overlays() {
		// Runs pending work first, so views the service has just added or removed are reflected.
		ShadowLooper.idleMainLooper();
		return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private static boolean logged(String event) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			// Requires an exact match on "logEvent " plus the event with its parameters, so a
			// wrong parameter value fails the check.
			if (item.msg.equals("logEvent " + event)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void scheduleAllSetsTheRemindersThatAreOnCancelsTheOthersAndAlwaysTheOneOClockAlarm() {
		AlarmScheduler.scheduleAll(context);
		// By default only the 20:00 reminder (type 3) is on, alongside the 01:00 alarm for the
		// next day.
		assertEquals(Arrays.asList("0@01:00+1", "3@20:00"), schedule());

		prefs.setNotifSettings(true, true, false);
		AlarmScheduler.scheduleAll(context);
		// The three flags turn on the 09:00 and 13:00 reminders and turn off the 20:00 one, whose
		// alarm disappears.
		assertEquals(Arrays.asList("0@01:00+1", "1@09:00", "2@13:00"), schedule());
	}

	@Test
	public void reminderPostsTheNotificationWhoseTapOpensTheAppCountedOncePerStart() {
		AlarmScheduler.scheduleAll(context);
		fire(3);
		// After firing, the list still holds two alarms, and with the screen on no overlay service
		// is started.
		assertEquals(2, alarms().size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(3);
		assertEquals(context.getString(R.string.app_name), shadowOf(n).getContentTitle());
		assertEquals(context.getString(R.string.osirase_message), shadowOf(n).getContentText());
		assertEquals(R.drawable.noti_icon, n.icon);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PochiRecoActivity.class.getName(), tap.getComponent().getClassName());
		ExpenseDao.getInstance(context).updateBudgetPrice(1, "30000");
		ActivityController<PochiRecoActivity> app = Robolectric.buildActivity(PochiRecoActivity.class, tap).setup();
		// One start is counted from the notification tap; the pause, stop, restart and resume
		// below must leave it at 1.
		assertEquals(1, prefs.getDialogStartCount());
		assertTrue(logged("RESTART_FROM_NOTIFICATIONBAR {restart_count=1}"));
		app.pause().stop().restart().resume();
		assertEquals(1, prefs.getDialogStartCount());
	}

	@Test
	public void withTheScreenOffTheOverlayShowsAndItsButtonsCloseItOrOpenTheApp() {
		// With the screen off, a reminder goes to AlarmService instead of only the notification
		// path.
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		AlarmScheduler.scheduleAll(context);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(context, AlarmService.class);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// While AlarmService is reported as running, a second firing starts nothing.
		shadowOf(am).setServices(Collections.singletonList(running));
		fire(3);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo> emptyList());
		// With no running services reported, the same firing starts AlarmService.
		fire(3);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());

		// startCommand(0, 1) delivers the saved intent with start id 1; each button then closes
		// the overlay and stops the service.
		AlarmService service = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1).get();
		assertEquals(1, overlays().size());
		assertEquals(context.getString(R.string.osirase_message),
				((TextView) overlays().get(0).findViewById(R.id.alerm_message)).getText().toString());
		overlays().get(0).findViewById(R.id.close).performClick();
		assertEquals(0, overlays().size());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(service).getNextStartedActivity());

		// A second service instance, start id 2, to try the other button.
		service = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 2).get();
		overlays().get(0).findViewById(R.id.lookupbtn).performClick();
		assertEquals(0, overlays().size());
		assertTrue(shadowOf(service).isStoppedBySelf());
		Intent open = shadowOf(service).getNextStartedActivity();
		assertEquals(PochiRecoActivity.class.getName(), open.getComponent().getClassName());
		// The activity is started from a service, outside any activity task, so
		// FLAG_ACTIVITY_NEW_TASK is needed.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(1, prefs.getDialogStartCount());
		assertTrue(logged("RESTART_FROM_DIALOGBOX {restart_count=1}"));
	}

	@Test
	public void oneOClockAlarmLogsTheDaysStartCountAndResetsIt() {
		prefs.setStartCount(3);
		AlarmScheduler.scheduleAll(context);
		fire(0);
		assertTrue(logged(context.getString(R.string.EVENT_START_COUNT) + " {Starting times of the day=3}"));
		// The day's count of 3 goes into the event and is then cleared, and the alarms are set
		// again for the next round.
		assertEquals(0, prefs.getStartCount());
		assertEquals(2, alarms().size());
	}

	/** Starts the main screen with 2 category budgets added, then presses the home key. */
	private PochiRecoActivity startAndPressHome() throws Exception {
		// The count before the activity starts; the loop below waits up to 500 × 20 ms, about 10
		// seconds, for it to change.
		int starts = prefs.getStartCount();
		prefs.setCategoryCount(2);
		ExpenseDao.getInstance(context).updateBudgetPrice(1, "30000");
		PochiRecoActivity main = Robolectric.buildActivity(PochiRecoActivity.class).setup().get();
		// SessionCountRunnable counts the start on its own thread
		for (int wait = 0; wait < 500 && prefs.getStartCount() == starts; wait++) {
			Thread.sleep(20);
		}
		// This is the broadcast the system sends when the home key is pressed; the app's receiver
		// reacts to it.
		context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		ShadowLooper.idleMainLooper();
		return main;
	}

	@Test
	public void homeKeySchedulesTheAlarmsReportsAndFinishesTheApp() throws Exception {
		PochiRecoActivity main = startAndPressHome();
		// After the fresh install this is the first day, so the category count is reported under
		// the first-day event and then cleared to 0.
		assertEquals(Arrays.asList("0@01:00+1", "3@20:00"), schedule());
		assertTrue(logged(context.getString(R.string.FIRSTDAY_CATEGORY_BUDGET_ADD_COUNT) + " {count=2}"));
		assertEquals(0, prefs.getCategoryCount());
		// Each reminder time is reported as checked or unchecked, matching the defaults: 09:00 and
		// 13:00 off, 20:00 on.
		assertTrue(logged(context.getString(R.string.ALARM_NO_CHECKED) + " {alarmtime=09:00}"));
		assertTrue(logged(context.getString(R.string.ALARM_NO_CHECKED) + " {alarmtime=13:00}"));
		assertTrue(logged(context.getString(R.string.ALARM_CHECKED) + " {alarmtime=20:00}"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void laterDaysReportTheCategoryCountUnderTheRegularEventAndKeepIt() throws Exception {
		// With 4 earlier starts the day is no longer the first one, so the regular event is used
		// and the count is kept.
		prefs.setStartCount(4);
		startAndPressHome();
		assertTrue(logged(context.getString(R.string.CATEGORY_BUDGET_ADD_COUNT) + " {count=2}"));
		assertEquals(2, prefs.getCategoryCount());
	}

	@Test
	public void referrerBroadcastLogsTheReferrer() {
		// The referrer extra is logged unchanged as the event's Referrer value.
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
		ShadowLooper.idleMainLooper();
		assertTrue(logged(context.getString(R.string.EVENT_REFERRER) + " {Referrer=utm_source=test}"));
	}

	@Test
	public void bootStartsTheReSetServiceWhichSchedulesTheAlarms() throws Exception {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmReSetService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(AlarmReSetService.class, start).create().startCommand(0, 1);
		// The service schedules the alarms asynchronously, so the test polls up to about 10
		// seconds until the two expected alarms appear.
		for (int wait = 0; wait < 500 && alarms().size() < 2; wait++) {
			Thread.sleep(20);
		}
		assertEquals(Arrays.asList("0@01:00+1", "3@20:00"), schedule());
	}
}
