/*
 * Drives the ad activity under Robolectric against a local stub HTTP server, and checks the dialog
 * it shows, the result code each button or failure sets, and the store link that install opens.
 * Each test builds launch extras with extras() and may mark packages as installed through the
 * shadow package manager. It then calls start(), which pumps the main looper until the dialog
 * shows or the activity finishes, because the dialog only appears once loading completes. The
 * server's request log lasts for the whole run, so startServer records its current size and
 * assertions read only the entries added after it. One test calls the HttpFetcher singleton
 * directly.
 */
package com.cf.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CpiAdActivityTest {
	// stubs/www/calendar.apps.ad-server.example/cpiad/1.0.0/xml/android/pochireco.xml: order 1,0,2 over
	// kakeibo (0), petacal (1), memora (2).
	private static final String HOST = "http://calendar.apps.ad-server.example";

	/**
	 * Size of the stub server's request log before this test; slicing from here keeps an earlier
	 * test's fetch of the same XML from satisfying this test's assertions.
	 */
	private int seen;

	@Before
	public void startServer() throws Exception {
		seen = StubServer.start().size(); // the server's log is shared by the whole run
	}

	@Test
	public void showsFirstAppNotInstalledAndInstallOpensItsStoreLink() throws Exception {
		// With the first entry of the configured order installed, the activity skips it and offers
		// the next one, so both the banner and the store link must name kakeibo.
		install("com.example.petacal");
		CpiAdActivity activity = start(extras("pochireco", HOST));
		assertTrue(activity.dialog.isShowing());
		ImageView banner = (ImageView) activity.dialog.findViewById(ViewIds.cpiad_main_banner);
		Bitmap shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
		// The shadow bitmap's description carries the resource it was made from, so this proves
		// which app's banner was loaded without comparing pixels.
		assertTrue(shadowOf(shown).getDescription().contains("drawable/kakeibo"));
		List<Map<String, String>> requests = StubServer.requests();
		assertTrue(requests.subList(seen, requests.size()).toString()
				.contains("path=/cpiad/1.0.0/xml/android/pochireco.xml"));

		activity.dialog.findViewById(ViewIds.cpiad_install_btn).performClick();
		// Install sets result code 3 and then starts a VIEW intent; in the referrer parameter, %3D
		// is the URL-encoded '='.
		assertEquals(3, shadowOf(activity).getResultCode());
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.kakeibo&referrer=utm_source%3Dpochireco", store.getDataString());
	}

	@Test
	public void cancelAndCloseGiveTheirResults() throws Exception {
		// Each button finishes its activity, so the second case needs a newly started one.
		CpiAdActivity activity = start(extras("pochireco", HOST));
		activity.dialog.findViewById(ViewIds.cpiad_cancell_btn).performClick();
		assertEquals(2, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		activity = start(extras("pochireco", HOST));
		activity.dialog.findViewById(ViewIds.cpiad_close_btn).performClick();
		assertEquals(1, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void xmlSentWithoutContentLengthIsShown() throws Exception {
		// The "/chunked" path makes the stub reply with no Content-Length; the dialog still
		// showing means reading the XML does not rely on a declared length.
		assertTrue(start(extras("pochireco", HOST + "/chunked")).dialog.isShowing());
	}

	@Test
	public void fetcherSendsTheMethodItIsGiven() throws Exception {
		// The newest log entry is this request, so checking its method shows that fetch passes its
		// first argument through as the HTTP method.
		assertEquals(200, HttpFetcher.getInstance().fetch("HEAD", HOST + "/head", true).getStatusCode());
		List<Map<String, String>> requests = StubServer.requests();
		assertEquals("HEAD", requests.get(requests.size() - 1).get("method"));
	}

	@Test
	public void missingExtrasGiveMinusOne() throws Exception {
		// Two cases: no extras at all, and a service name with no hostname (extras() omits the key
		// when given null).
		assertEquals(-1, shadowOf(start(null)).getResultCode());
		assertEquals(-1, shadowOf(start(extras("pochireco", null))).getResultCode());
	}

	@Test
	public void serverErrorGivesMinusTwo() throws Exception {
		// The stand-in server holds no XML for this service and answers with an empty body.
		assertEquals(-2, shadowOf(start(extras("unknown", HOST))).getResultCode());
	}

	@Test
	public void orderOfInstalledAppsGivesFour() throws Exception {
		install("com.example.kakeibo");
		install("com.example.petacal");
		install("com.example.memora");
		// Every app in the list is installed, so there is nothing left to offer and the result is
		// 4.
		assertEquals(4, shadowOf(start(extras("pochireco", HOST))).getResultCode());
	}

	@Test
	public void secondStartStepsToNextAppInOrder() throws Exception {
		// No packages are installed here, so the first start offers the head of the order and the
		// second moves one step along it.
		assertEquals("market://details?id=com.example.petacal&referrer=utm_source%3Dpochireco", startAndInstall());
		assertEquals("market://details?id=com.example.kakeibo&referrer=utm_source%3Dpochireco", startAndInstall());
	}

	private String startAndInstall() throws Exception {
		CpiAdActivity activity = start(extras("pochireco", HOST));
		activity.dialog.findViewById(ViewIds.cpiad_install_btn).performClick();
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/**
	 * Leaves the hostname key out entirely when it is null, so the activity's missing-extra path
	 * can be reached; the xmlupdate flag and app id are the same for every test.
	 */
	private static Intent extras(String serviceName, String hostName) {
		Intent intent = new Intent();
		intent.putExtra("servicename", serviceName);
		if (hostName != null) {
			intent.putExtra("hostname", hostName);
		}
		intent.putExtra("xmlupdate", true);
		intent.putExtra("appid", "TEST_APP_ID");
		return intent;
	}

	private static void install(String packageName) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Both the package info and its application info carry the name, so a lookup through
		// either finds the package.
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Starts the activity as a host app would and waits until it shows its dialog or finishes. */
	private static CpiAdActivity start(Intent extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CpiAdActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		CpiAdActivity activity = Robolectric.buildActivity(CpiAdActivity.class, intent).setup().get();
		// At most 1000 rounds of 10 ms, about 10 seconds. The dialog may still be null until
		// loading is done, hence the null test before isShowing.
		for (int i = 0; i < 1000 && !activity.isFinishing() && (activity.dialog == null || !activity.dialog.isShowing()); i++) {
			Thread.sleep(10);
			// Runs the tasks that the loading work posted to the main thread, which is where the
			// dialog gets shown or the activity finished.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}
}
