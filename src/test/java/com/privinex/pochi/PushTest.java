/*
 * Robolectric tests of the push-style app notification: starting the main activity queues a
 * refresh intent for YAINService, and the test runs that intent as an IntentService and waits for
 * it. The tests then check the posted notification, the dialog its tap opens, the history kept in
 * the PERON_HISTORY preferences, and which listed app gets chosen. Expected titles and texts come
 * from the JSON file under the stub server's static host directory, so the assertions follow that
 * file rather than fixed strings. Each test starts from AppReset.freshInstall with the stub server
 * started.
 */
package com.privinex.pochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.common.apn.DialogActivity;
import jp.co.weltalin.android.common.apn.PeronHistory;
import jp.co.weltalin.android.common.apn.PeronNotifier;
import jp.co.weltalin.android.common.apn.RefreshState;
import jp.co.weltalin.android.common.apn.YAINModel;
import jp.co.weltalin.android.common.apn.YAINService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class PushTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The reset runs before the application object is fetched and the server started, so every
		// test begins with empty history and preferences.
		AppReset.freshInstall();
		app = RuntimeEnvironment.getApplication();
		StubServer.start();
	}

	/** The intent the app's start hands to startService. */
	private Intent refreshIntentFromStart() {
		// setup() drives the activity to resumed, and its start calls startService; Robolectric
		// only records started services, so the loop drains that queue until it finds the
		// YAINService intent, discarding any other service intents ahead of it.
		Robolectric.buildActivity(PochiRecoActivity.class).setup();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			if (YAINService.class.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		throw new AssertionError("the app's start did not start YAINService");
	}

	/** Runs the intent as Android runs an IntentService, and waits for its worker thread to finish. */
	private static void run(Intent intent) throws InterruptedException {
		// startCommand(0, 1) delivers the intent the way the system does; IntentService hands it
		// to a worker thread, so the work is not finished when this call returns.
		YAINService service = Robolectric.buildService(YAINService.class, intent).create().startCommand(0, 1).get();
		// Polls every 50 ms for at most 400 rounds, which is about 20 seconds, until the service
		// stops itself after its work is done.
		for (int wait = 0; wait < 400 && !shadowOf(service).isStoppedBySelf(); wait++) {
			Thread.sleep(50);
		}
		// A service that never stopped within the wait fails here instead of leaving later
		// assertions to read half-written state.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static JSONObject served() throws Exception {
		// The path is relative, so it resolves against the working directory of the test run.
		return new JSONObject(new String(Files.readAllBytes(Paths.get(
				"stubs/www/static.example/dl/apn/android/ab_com.privinex.pochi.json")), StandardCharsets.UTF_8));
	}

	private SharedPreferences history() {
		// Same preferences name the service keeps its history under; tests both read it and seed
		// it before a run.
		return app.getSharedPreferences("PERON_HISTORY", Context.MODE_PRIVATE);
	}

	/** The served app the history records as the last one shown. */
	private JSONObject shownApp() throws Exception {
		JSONArray items = served().getJSONArray("app_info_items");
		for (int i = 0; i < items.length(); i++) {
			// With no NormalLastPeronPackage recorded, the lookup yields null, no package equals
			// it, and the loop falls through to the error.
			if (items.getJSONObject(i).getString("package").equals(history().getString("NormalLastPeronPackage", null))) {
				return items.getJSONObject(i);
			}
		}
		throw new AssertionError("no served app was shown");
	}

	@Test
	public void refreshPostsTheChosenAppsNotification() throws Exception {
		run(refreshIntentFromStart());
		JSONObject shown = shownApp();
		// One refresh must post exactly one notification.
		assertEquals(1, posted().size());
		Notification notification = posted().get(0);
		assertEquals(shown.getString("title"), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// optString falls back to "content" when an item has no "notification_content", so either
		// field may supply the expected text.
		assertEquals(shown.optString("notification_content", shown.getString("content")),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(notification.getLargeIcon());
		// The shown count is keyed by name followed by package, e.g. "timer" +
		// "com.example.apn.timer"; one refresh leaves it at 1.
		assertEquals(1, history().getInt(shown.getString("name") + shown.getString("package"), 0));
	}

	@Test
	public void theNotificationsDialogOpensTheStoreWithTheReferrerOnYesAndClosesOnNoOrBack() throws Exception {
		run(refreshIntentFromStart());
		// Clears activities queued so far, so that later getNextStartedActivity calls only see
		// what the dialog starts.
		shadowOf(app).clearNextStartedActivities();
		Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
		assertEquals(DialogActivity.class.getName(), tap.getComponent().getClassName());
		JSONObject shown = shownApp();
		String pkg = shown.getString("package");

		AlertDialog dialog = openDialog(tap);
		assertEquals(shown.getString("title"), shadowOf(dialog).getTitle());
		// The dialog shows "content", unlike the notification, which prefers
		// "notification_content".
		assertEquals(shown.getString("content"), shadowOf(dialog).getMessage());
		assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the click's posted work start the store activity before it
		// is read.
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// For a package p the expected link is the store page of p with the referrer
		// "apn__com.privinex.pochi__" + p.
		assertEquals("market://details?id=" + pkg + "&referrer=apn__com.privinex.pochi__" + pkg, store.getDataString());
		assertFalse(dialog.isShowing());

		// Each button or key dismisses the dialog, so a new DialogActivity is built from the same
		// tap intent for each case.
		dialog = openDialog(tap);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		dialog = openDialog(tap);
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		// The store intent was already taken off the queue, so an empty queue shows that neither
		// No nor Back started anything.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static AlertDialog openDialog(Intent tap) {
		Robolectric.buildActivity(DialogActivity.class, tap).setup();
		// The activity shows its dialog during setup, so the latest dialog is the one it just
		// opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void clearHistoryEmptiesWhatEachTypeNames() throws Exception {
		run(refreshIntentFromStart());
		String pkg = shownApp().getString("package");
		String shownCount = shownApp().getString("name") + pkg;
		// A refresh writes only the normal key here, so the "always" key is seeded by hand to show
		// that ALWAYS removes it.
		history().edit().putString("AlwaysLastPeronPackage", pkg).commit();

		// The four clear types widen step by step: ALWAYS leaves the normal key, NORMAL also drops
		// PublishDate but keeps LastRefreshDate, ALL drops the dates but keeps per-app show
		// counts, and APP_BOOST empties the whole file.
		run(clear("ALWAYS"));
		assertNull(history().getString("AlwaysLastPeronPackage", null));
		assertEquals(pkg, history().getString("NormalLastPeronPackage", null));
		run(clear("NORMAL"));
		assertNull(history().getString("NormalLastPeronPackage", null));
		assertNull(history().getString("PublishDate", null));
		assertNotNull(history().getString("LastRefreshDate", null));
		run(clear("ALL"));
		assertNull(history().getString("LastRefreshDate", null));
		assertNull(history().getString("InitialLaunchDate", null));
		assertEquals(1, history().getInt(shownCount, 0));
		run(clear("APP_BOOST"));
		assertTrue(history().getAll().isEmpty());
	}

	private Intent clear(String type) {
		// The service tells this delete request apart by its action and reads the type from the
		// "CLEAR_TYPE_TEXT" extra.
		return new Intent("ACTION_DELETE_PERON_CACHE").setClass(app, YAINService.class).putExtra("CLEAR_TYPE_TEXT", type);
	}

	@Test
	public void anInstalledAnOutOfDateOrACappedAppIsNotChosen() throws Exception {
		// The served list, given top priority so that any of its apps that passed would win over the
		// low-priority stand-by, is put where the service reads it inside its refresh interval.
		JSONObject model = served();
		JSONArray items = model.getJSONArray("app_info_items");
		// The stand-by copies item 0 and overrides its identity, so every other field stays valid
		// for selection.
		JSONObject standBy = new JSONObject(items.getJSONObject(0).toString()).put("name", "note")
				.put("package", "com.example.apn.note").put("title", "standby").put("priority", 0);
		// The priorities are raised before the stand-by is appended, so it alone keeps priority 0.
		for (int i = 0; i < items.length(); i++) {
			items.getJSONObject(i).put("priority", 1);
		}
		items.put(standBy);
		// memo is installed, calendar's dates are over, timer has had the one showing its cap allows.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.apn.memo";
		shadowOf(app.getPackageManager()).installPackage(installed);
		// Items 0, 1 and 2 are memo, calendar and timer; each is excluded by a different rule.
		items.getJSONObject(1).put("end_date", "Fri, 01 Jan 2021 00:00:00 +0900");
		items.getJSONObject(2).put("limit_cap", 1);
		// The count key is name plus package, matching the one the service writes; at 1 it already
		// meets timer's cap of 1.
		history().edit().putInt("timer" + "com.example.apn.timer", 1).commit();
		Files.write(app.getFileStreamPath("ab_peron__app__model.json").toPath(), model.toString().getBytes("UTF-8"));
		RefreshState state = new RefreshState();
		state.setEnabled(true);
		state.setIntervalRefreshMin(60);
		state.setLastRefreshDate(new Date());
		PeronHistory.saveHistory(app, state);

		run(refreshIntentFromStart());
		// Every higher-priority app was ruled out, so the only one left, the stand-by, supplies
		// the title.
		assertEquals("standby", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void eachAppsNotificationOpensThatApp() throws Exception {
		String[] packages = { "com.example.apn.memo", "com.example.apn.timer" };
		for (int id = 0; id < packages.length; id++) {
			YAINModel.AppInfo info = new YAINModel.AppInfo();
			info.setPackageName(packages[id]);
			info.setTitle(packages[id]);
			// The loop index doubles as the notification id, so each app's notification is fetched
			// back by that id.
			new PeronNotifier().handle(id, app, R.drawable.noti_icon, info, new Intent(),
					new ComponentName(app, DialogActivity.class));
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int id = 0; id < packages.length; id++) {
			// getSavedIntent unwraps the PendingIntent to the intent a tap would deliver, carrying
			// the app's AppInfo as a parcelable extra.
			Intent tap = shadowOf(shadowOf(manager).getNotification(id).contentIntent).getSavedIntent();
			assertEquals(packages[id], ((YAINModel.AppInfo) tap.getParcelableExtra("APP_INFO")).getPackageName());
		}
	}

	@Test
	public void anUnsetRefreshIntervalWaitsTheHourMinimum() {
		RefreshState state = new RefreshState();
		// 10 * 60 * 1000 ms puts the last refresh ten minutes back; with no interval set the state
		// must still report it as not elapsed.
		state.setLastRefreshDate(new Date(System.currentTimeMillis() - 10 * 60 * 1000L));
		assertFalse(state.isIntervalElapsed());
	}

	@Test
	@Config(qualifiers = "en")
	public void anotherLanguagePostsNothing() throws Exception {
		List<Map<String, String>> all = StubServer.requests();
		// The request log may already hold entries from setup, so only those added after this
		// index belong to this run.
		int seen = all.size();
		run(refreshIntentFromStart());
		assertTrue(posted().isEmpty());
		// all.subList is a view of the shared list, which server threads append to, so reading it
		// happens under the list's own lock.
		synchronized (all) { // the server's threads add to it
			for (Map<String, String> request : all.subList(seen, all.size())) {
				assertFalse("static.example".equals(request.get("host")));
			}
		}
	}
}
