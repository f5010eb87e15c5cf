/*
 * Sends batches of sensor events over HTTP from one background thread. send passes a JSON array to
 * a single-thread executor, so posts run one at a time in submission order. post wraps the events
 * with batch parameters, deflates and encodes the JSON, and POSTs it with cookies. On HTTP 200 the
 * sent buffer rows are deleted by id, and other codes keep them for a later flush. Static volatile
 * flags hold the in-flight state set by SensorCore and an enable switch that is checked before
 * each post.
 */
package jp.co.weltalin.android.sensor;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ログの送信（トランスポート）を行います。<br>
 * 送信は専用のスレッドで行い、呼び出し元（メインスレッドの場合もある）をブロックしません。
 */
class SensorSwitch {
    /**
     * 送信先
     */
    static final String SENSOR_URL = "http://sensor.example/ult/batch";

    /**
     * Created lazily; getInstance is synchronized so concurrent first calls share one instance.
     */
    private static SensorSwitch instance = null;

    /**
     * 送信中フラグ。SensorCore.requestFlush が立て、送信完了時にここで下ろす。
     */
    private static volatile boolean sending = false;

    /**
     * 送信可否。SendTask が失敗時に false にする。
     */
    private static volatile boolean enabled = true;

    /**
     * A single worker thread keeps network I/O off the caller's thread and stops batches from
     * overlapping.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Written by setBatchParam on the caller's thread and read by the worker in buildBatchParams;
     * the concurrent map allows both without locking.
     */
    private final ConcurrentHashMap<String,String> batchParams = new ConcurrentHashMap<String,String>();

    /**
     * Any value other than "production" is appended to the URL as env.
     */
    private String environment = "production";

    /**
     * Created on the first post and then reused, so the advertising ID is fetched once for this
     * singleton.
     */
    private AdvertisingIdProvider adIdProvider = null;

    private SensorSwitch() {
    }

    static synchronized SensorSwitch getInstance() {
        if (instance == null) {
            instance = new SensorSwitch();
        }
        return instance;
    }

    static void setSending(boolean flag) {
        sending = flag;
    }

    static boolean isSending() {
        return sending;
    }

    static void setEnabled(boolean flag) {
        enabled = flag;
    }

    static boolean isEnabled() {
        return enabled;
    }

    void setEnvironment(String environment) {
        this.environment = environment;
    }

    /**
     * ログで共通に送る情報を設定します。キーとバリューはULTのルールでチェックします。
     */
    boolean setBatchParam(String key, String value) {
        // An invalid key or value leaves the map unchanged and returns false. A valid duplicate
        // key replaces the earlier value.
        if (UltUtil.isValidKey(key) && UltUtil.isValidValue(value)) {
            batchParams.put(key, value);
            return true;
        }
        return false;
    }

    /**
     * イベントをまとめて送信します。ids はバッファの行ID（送信成功時に削除）で、即時送信のときは null。
     */
    void send(final JSONArray events, final ArrayList ids) {
        // The task runs later on the worker; events and ids are read at that time, not copied now.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Throwable is caught so a failing batch does not end the worker thread. The
                    // error is only logged, and a failure before the delete leaves the rows in the
                    // buffer.
                    post(events, ids);
                } catch (Throwable t) {
                    SensorUtil.logException("YSSensSwitch.send", t);
                } finally {
                    // バッファからの送信は SensorCore.requestFlush が送信中フラグを立てている
                    if (ids != null) {
                        setSending(false);
                    }
                }
            }
        });
    }

    private void post(JSONArray events, ArrayList ids) throws Exception {
        // A disabled switch returns early; the finally block in send still clears the sending flag
        // for buffer flushes.
        if (!isEnabled()) {
            SensorUtil.logWarning("送信は停止されています");
            return;
        }
        SensorCore core = SensorCore.getInstance();

        JSONObject batch = new JSONObject();
        // Payload shape: {"bp": {...}, "records": [...]}.
        batch.put("bp", buildBatchParams(core));
        batch.put("records", events);
        // JSON text becomes UTF-8 bytes, is deflated at the core's compression level, passes
        // through encodeBytes, and the resulting text becomes the UTF-8 body.
        byte[] body = SensorUtil.encodeBytes(deflate(batch.toString().getBytes("UTF-8"),
                core.getCompression().intValue())).getBytes("UTF-8");

        // debug is always in the query with the core's value; env is added, URL-encoded, only
        // outside production.
        String url = SENSOR_URL + "?debug=" + core.getYqlDebug();
        if (!"production".equals(environment)) {
            url += "&env=" + URLEncoder.encode(environment, "UTF-8");
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The 10-second limits bound how long the single worker can stall, and every queued
            // batch waits behind it.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            conn.setRequestProperty("User-Agent", SensorUtil.getUserAgent());
            // Cookies from SensorUtil are joined into one header; an empty map means no Cookie
            // header is sent.
            String cookie = buildCookie(SensorUtil.getCookieMap());
            if (cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie);
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            // The body is written before getResponseCode, which completes the exchange and blocks
            // for the status.
            int code = conn.getResponseCode();
            // Only 200 counts as success; any other code, including other 2xx codes, leaves the
            // rows in place.
            if (code == HttpURLConnection.HTTP_OK) {
                SensorUtil.logDebug("ログ送信完了 : " + events.length() + "件");
                // The buffer comes back as Object and is cast. With ids null, as in an immediate
                // send, nothing is deleted.
                Object buffer = core.getEventBuffer();
                // 送信済みの行を削除する
                if (ids != null && buffer != null) {
                    ((EventBuffer) buffer).deleteEvents(ids);
                }
            } else {
                // 送信失敗時は行を残し、次回送信する
                SensorUtil.logWarning("ログ送信失敗 : HTTP " + code);
            }
        } finally {
            // Runs whether the post succeeded, failed or threw, releasing the connection each
            // time.
            conn.disconnect();
        }
    }

    /**
     * setBatchParam の値にアプリ・端末情報を加えます。SDKのキーは「_」始まりなのでアプリのキーとは重ならない。
     */
    private JSONObject buildBatchParams(SensorCore core) throws Exception {
        JSONObject bp = new JSONObject();
        for (Map.Entry<String,String> entry : batchParams.entrySet()) {
            bp.put(entry.getKey(), entry.getValue());
        }
        // Application and device fields are read fresh for every batch.
        bp.put("_app", core.getAppName());
        bp.put("_appv", core.getAppVersion());
        bp.put("_appvn", UltUtil.getAppVersion());
        bp.put("_sdkv", SmartSensor.getVersion());
        bp.put("_tz", SensorUtil.getTimeZoneOffset());
        bp.put("_ptype", UltUtil.getPhoneType());
        bp.put("_scr", UltUtil.getScreenSize());
        bp.put("_dens", UltUtil.getScreenDensity());
        bp.put("_mcc", UltUtil.getSimMcc());
        bp.put("_mnc", UltUtil.getSimMnc());
        bp.put("_gpv", UltUtil.getGooglePlayVersion());

        // 広告IDは送信スレッド（メインスレッド以外）で一度だけ取得する
        if (adIdProvider == null) {
            adIdProvider = new AdvertisingIdProvider();
            adIdProvider.fetchAdvertisingId();
        }
        // The ID and the limit-tracking flag are each added only when the provider produced them;
        // otherwise _adid or _lat is simply left out.
        if (adIdProvider.getAdvertisingId() != null) {
            bp.put("_adid", adIdProvider.getAdvertisingId());
        }
        if (adIdProvider.getLimitAdTracking() != null) {
            bp.put("_lat", UltUtil.toOnOffString(adIdProvider.getLimitAdTracking().booleanValue()));
        }
        return bp;
    }

    private static String buildCookie(HashMap cookies) {
        StringBuilder sb = new StringBuilder();
        // Pairs are joined as key=value with "; " in the HashMap's unspecified order, and values
        // are written without escaping.
        for (Iterator it = cookies.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    private static byte[] deflate(byte[] data, int level) {
        // The level follows zlib: 0 to 9, or -1 for the default. An out-of-range level throws
        // IllegalArgumentException.
        Deflater deflater = new Deflater(level);
        deflater.setInput(data);
        // finish() must come before the loop; otherwise finished() never becomes true and the loop
        // does not end.
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Drains output 1024 bytes at a time until the whole compressed stream, trailer included,
        // is written.
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        // end() frees the native zlib memory at once instead of waiting for garbage collection.
        deflater.end();
        return out.toByteArray();
    }
}
