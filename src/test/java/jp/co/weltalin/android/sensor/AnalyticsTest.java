/*
 * Robolectric tests of the analytics sensor from logging to delivery: events pass through
 * SensorCore's event buffer to StubServer, whose shared request log the helpers filter and decode.
 * setUp clears static state and stores the log size in seen, so requests() ignores what earlier
 * tests sent. start() sends immediately with a chosen buffer size. batches(), records() and
 * names() decode the batches down to each record's _E. Sending runs on other threads, so checks go
 * through await().
 */
package jp.co.weltalin.android.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import com.privinex.pochi.AppReset;
import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.db.ExpenseDao;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.zip.InflaterInputStream;

import jp.co.weltalin.android.common.apn.YAINLoggerIF;
import jp.co.weltalin.pv.core.BCookieManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private Application app;
	private int seen;

	@Before
	public void setUp() throws Exception {
		AppReset.clearStatics();
		app = RuntimeEnvironment.getApplication();
		seen = StubServer.start().size();
	}

	/**
	 * Checks done up to 301 times, sleeping 100 ms between tries (about 30 s in all) and idling
	 * the main looper so that work posted there runs.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	/**
	 * Copies, under the list's lock, the requests since setUp whose path is exactly the one given,
	 * so server threads cannot change the list while it is read.
	 */
	private List<Map<String, String>> requests(String path) throws Exception {
		List<Map<String, String>> all = StubServer.requests(), found = new ArrayList<Map<String, String>>();
		synchronized (all) {
			for (Map<String, String> request : all.subList(seen, all.size())) {
				if (path.equals(request.get("path"))) {
					found.add(request);
				}
			}
		}
		return found;
	}

	/** The batches that arrived, decoded as the transport sends them: base64 of deflated JSON. */
	private List<JSONObject> batches() throws Exception {
		List<JSONObject> batches = new ArrayList<JSONObject>();
		for (Map<String, String> request : requests("/ult/batch")) {
			// InflaterInputStream expects zlib-wrapped deflate data; readAllBytes needs Java 9 or
			// later.
			byte[] body = new InflaterInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(request.get("body"))))
					.readAllBytes();
			batches.add(new JSONObject(new String(body, "UTF-8")));
		}
		return batches;
	}

	private List<JSONObject> records() throws Exception {
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (JSONObject batch : batches()) {
			records.addAll(list(batch.getJSONArray("records")));
		}
		return records;
	}

	private static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/**
	 * optString gives an empty string when pp lacks _E, so such records still take a place in the
	 * list.
	 */
	private static List<String> names(List<JSONObject> records) throws Exception {
		List<String> names = new ArrayList<String>();
		for (JSONObject record : records) {
			names.add(record.getJSONObject("pp").optString("_E"));
		}
		return names;
	}

	/**
	 * Casting null is allowed, so this is null until SensorCore has a buffer, which is what the
	 * await calls test for.
	 */
	private static SQLiteEventBuffer buffer() {
		return (SQLiteEventBuffer) SensorCore.getInstance().getEventBuffer();
	}

	private static List<JSONObject> rows(SQLiteEventBuffer buffer) throws Exception {
		JSONArray events = new JSONArray();
		buffer.prepareToFlush(events, new ArrayList<Integer>(), 0);
		return list(events);
	}

	/** Starts the sensor as AnalyticsSetup does, sending each event as soon as it is stored. */
	private void start(int bufferRows) throws Exception {
		Properties config = new Properties();
		config.put("CONFIG_KEY_FLUSH_FREQUENCY_SECONDS", "0");
		// bufferRows caps the stored rows: with 5, seven offline events leave only e3 to e7.
		config.put("CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS", String.valueOf(bufferRows));
		assertTrue(SmartSensor.getInstance().start(app, config));
		await(() -> buffer() != null);
	}

	private JSONObject record(String spaceId) throws Exception {
		for (JSONObject record : records()) {
			if (record.getString("s").equals(spaceId)) {
				return record;
			}
		}
		return null;
	}

	@Test
	public void eventsOfARunReachTheServerInBatchesByTheNextStartAndLeaveTheBuffer() throws Exception {
		// Starts the sensor through the application itself instead of start(), so the app's own
		// flush settings apply.
		app.onCreate();
		await(() -> buffer() != null);
		ExpenseDao.getInstance(app).updateBudgetPrice(1, "30000");
		Robolectric.buildActivity(PochiRecoActivity.class).setup();
		// The main screen starts a service whose intent carries a logger. Event 4 logged through
		// it, plus the main screen's page view, makes two records.
		YAINLoggerIF logger = (YAINLoggerIF) shadowOf(app).getNextStartedService().getParcelableExtra("EXTRA_KEY_LOGGER");
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("eventId", "4");
		event.put("itemId", "memo");
		logger.log(app, 4, event);
		// within the 20 s flush interval they wait in the buffer; a slow run may have sent some already
		final SQLiteEventBuffer lastRun = buffer();
		// At this moment an event may be in either place, so the sum is checked, and only when no
		// send is in progress.
		await(() -> lastRun.getRowCount() + records().size() == 2 && !SensorSwitch.isSending());

		AppReset.freshInstall();
		await(() -> records().size() == 2 && buffer() != null && buffer().getRowCount() == 0);
		// The page view arrives under space 2080381532, the logged event under the app's
		// sensor_space_id.
		JSONObject page = record("2080381532"), push = record(app.getString(com.privinex.pochi.R.string.sensor_space_id));
		assertEquals("form", page.getJSONObject("pp").getString("pagetype"));
		assertEquals("budget", page.getJSONObject("pp").getString("conttype"));
		assertEquals("apn", push.getJSONObject("pp").getString("_E"));
		assertEquals("memo", push.getJSONObject("pp").getString("itemId"));
		assertEquals("com.privinex.pochi", batches().get(0).getJSONObject("bp").getString("_app"));
	}

	@Test
	public void showingTheMainScreenSendsAPageViewAndKeepsTheBCookieTheServerAnswers() throws Exception {
		app.onCreate();
		ExpenseDao.getInstance(app).updateBudgetPrice(1, "30000");
		Robolectric.buildActivity(PochiRecoActivity.class).setup();
		// Waits until the server's answer is saved as the B cookie; by then exactly one /pv
		// request, naming the activity, must have arrived.
		await(() -> BCookieManager.loadBCookie(app) != null);
		assertEquals(1, requests("/pv").size());
		assertTrue(requests("/pv").get(0).get("query").contains("actname=PochiRecoActivity"));
		String b = BCookieManager.loadBCookie(app);
		assertTrue(b.matches("[0-9a-f]{32}"));

		// the sending thread saves the cookie in prefs before it hands it to the tracker
		SensorTracker tracker = new SensorTracker(app);
		await(() -> {
			// Synced on every poll, since a sync made before the cookie is handed over would leave
			// the store without it. String.valueOf turns a missing cookie into "null".
			tracker.syncCookies();
			return String.valueOf(CookieManager.getInstance().getCookie("weltalin.co.jp")).contains("B=" + b);
		});
	}

	@Test
	public void anExceptionInsideTheLibraryIsReportedAsAnEventAndNotThrown() throws Exception {
		start(256);
		// The space id "space" is not a number, so the constructor fails inside the library. The
		// failure must come back as one smartsensor_exception record under space 2080370568.
		new SensorBeaconer(app, "", "space");
		await(() -> records().size() == 1);
		JSONObject report = records().get(0);
		assertEquals("2080370568", report.getString("s"));
		assertEquals("smartsensor_exception", report.getJSONObject("pp").getString("_E"));
		assertEquals("YSSensBeaconer.YSSensBeaconer", report.getJSONObject("pp").getString("_err_mtd"));
		assertTrue(report.getJSONObject("pp").getString("_err_st").startsWith("java.lang.NumberFormatException"));
	}

	@Test
	public void invalidKeysOverLongValuesAndNullValuesAreDropped() throws Exception {
		start(256);
		SmartSensor sensor = SmartSensor.getInstance();
		// ver is accepted; _ver, version12 and a 301-character value are refused and return false,
		// and none of them reach the batch.
		assertTrue(sensor.setBatchParam("ver", "1"));
		assertFalse(sensor.setBatchParam("_ver", "1"));
		assertFalse(sensor.setBatchParam("version12", "1"));
		char[] tooLong = new char[301];
		Arrays.fill(tooLong, 'x');
		assertFalse(sensor.setBatchParam("note", new String(tooLong)));
		// pagetype is kept, ltarget and the null memo are dropped, and A_sid arrives as a
		// 24-character value rather than as given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pagetype", "list");
		params.put("A_sid", "mine");
		params.put("ltarget", "top");
		params.put("memo", null);
		new SensorBeaconer(app, "", "2080381528").sendEvent("tap", params);
		await(() -> records().size() == 1);

		JSONObject batchParams = batches().get(0).getJSONObject("bp");
		assertEquals("1", batchParams.getString("ver"));
		assertFalse(batchParams.has("_ver") || batchParams.has("version12") || batchParams.has("note"));
		JSONObject pp = records().get(0).getJSONObject("pp");
		assertEquals("list", pp.getString("pagetype"));
		assertEquals("tap", pp.getString("_E"));
		assertFalse(pp.has("ltarget") || pp.has("memo"));
		assertEquals(24, pp.getString("A_sid").length());
	}

	@Test
	public void offlineEventsStayInTheBufferTrimmedToItsSizeAndGoOutOnceOnline() throws Exception {
		start(5);
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With a 5-row buffer and the network reported disconnected, seven events are stored,
		// trimmed to the newest five and not sent.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		SensorBeaconer beaconer = new SensorBeaconer(app, "", "2080381527");
		for (int i = 1; i <= 7; i++) {
			beaconer.sendEvent("e" + i, null);
		}
		final SQLiteEventBuffer buffer = buffer();
		final List<String> newest = Arrays.asList("e3", "e4", "e5", "e6", "e7");
		// An empty queue means no event is still waiting to be written, so the rows compared are
		// final.
		await(() -> buffer.queue.isEmpty() && names(rows(buffer)).equals(newest));
		assertTrue(batches().isEmpty());

		// Restoring the saved network and sending one more event flushes all six in order. The
		// first was stored offline, so it carries _ol=off.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		beaconer.sendEvent("e8", null);
		await(() -> records().size() == 6 && buffer.getRowCount() == 0);
		assertEquals(Arrays.asList("e3", "e4", "e5", "e6", "e7", "e8"), names(records()));
		assertEquals("off", records().get(0).getJSONObject("pp").getString("_ol"));
	}

	@Test
	public void theMemoryBufferTrimsManyEventsAtOnceToItsNewest() throws Exception {
		InMemoryEventBuffer buffer = new InMemoryEventBuffer(5);
		for (int i = 1; i <= 7; i++) {
			PageParams params = new PageParams();
			params.putValue("_E", "e" + i);
			SensorEvent event = new SensorEvent();
			event.populate(EventType.EVENT, 2080381527L, params, null, null);
			buffer.persist(event);
		}
		// All seven are persisted before one trim(), which must drop e1 and e2 together.
		buffer.trim();
		JSONArray events = new JSONArray();
		buffer.prepareToFlush(events, new ArrayList<Integer>(), 0);
		buffer.cleanup();
		assertEquals(Arrays.asList("e3", "e4", "e5", "e6", "e7"), names(list(events)));
	}
}
