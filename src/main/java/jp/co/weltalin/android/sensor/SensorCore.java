/*
 * Runs the event pipeline behind the public sensor API as one shared instance. start must come
 * first: it stores the application context, fetches SensorSwitch, reads the Properties config,
 * runs StartTask on a worker thread and marks the core started. addEvent attaches device fields to
 * each event and either queues it in the buffer or sends it at once when no buffer is ready.
 * requestFlush checks the network and SensorSwitch's sending flag, then flushBuffer gathers
 * buffered events into a JSONArray and hands them to SensorSwitch. The flag is set before a flush
 * starts and keeps flushes from overlapping.
 */
package jp.co.weltalin.android.sensor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

class SensorCore {
    protected static SensorCore instance = null;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    static synchronized SensorCore getInstance() {
        if (instance == null) {
            instance = new SensorCore();
        }
        return instance;
    }


    /**
     * volatile so that isStarted, called from other threads, sees the value written at the end of
     * start.
     */
    private volatile boolean started = false;

    private SensorSwitch sensorSwitch = null;
    private EventObservable observable = null;

    // configs
    private String appName = "";
    private String appVersion = "";
    private String spaceId = "";
    /**
     * Seconds between flushes. A configured value is kept only inside
     * minFrequencySeconds..maxFrequencySeconds, so with these defaults "30" is used while "60"
     * leaves 20.
     */
    private long flushFrequencySeconds = 20;
    private long minFrequencySeconds = 0;
    private long maxFrequencySeconds = 40;
    /**
     * Row limit passed to whichever buffer's constructor is used when the buffer is created.
     */
    private Integer maxDatabaseRows = 256;
    private Integer maxPayloadSize = 10240;
    /**
     * parseCompression narrows this to one of three Deflater levels.
     */
    private Integer compression = Deflater.DEFAULT_COMPRESSION;
    private boolean secureTransport = true;
    private String yqlServer = "production";
    private boolean yqlDebug = false;
    private boolean consoleLog = false;
    private boolean logReport = false;
    /**
     * Seconds since the epoch, updated after each hand-off to SensorSwitch; volatile because sends
     * run on worker threads.
     */
    private volatile long lastSendTime = 0;

    /**
     * Set in start to the application context; while it is null, the network checks report
     * offline.
     */
    protected Context context = null;
    private EventBuffer eventBuffer = null;


    protected SensorCore() {
    }

    /**
     * Order matters here: parseYqlServer calls sensorSwitch, so start must set it first, and the
     * name and version fallbacks read context. The first parser that fails stops the rest; for
     * example, a rows value of "abc" throws NumberFormatException and every later key keeps its
     * default. With a null config nothing runs, so appName stays "" rather than the package name.
     */
    private void parseConfig(Properties config) {

        if (config != null) {
            try {
                parseMaxDatabaseRows(config.get("CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS"));

                parseFlushFrequency(config.get("CONFIG_KEY_FLUSH_FREQUENCY_SECONDS"));

                parseConsoleLog(config.get("CONFIG_KEY_CONSOLE_LOG"));

                parseAppName(config.get("CONFIG_KEY_APP_NAME"));
                parseAppVersion(config.get("CONFIG_KEY_APP_VERSION"));
                parseSpaceId(config.get("CONFIG_KEY_APP_SPACEID"));
                parseCompression(config.get("CONFIG_KEY_COMPRESSION"));
                parseYqlServer(config.get("CONFIG_KEY_YQL_SERVER_PRODUCTION"));

                parseSecureTransport(config.get("CONFIG_KEY_SECURE_TRANSPORT"));

                parseYqlDebug(config.get("CONFIG_KEY_YQL_DEBUG"));

                parseLogReport(config.get("CONFIG_KEY_LOG_REPORT"));
            } catch (Exception e) {
                SensorUtil.logException("YSSensPrivate.setSDKConfigs", e);
            }
        }

    }


    private String parseAppName(Object p) {
        // appName
        if (p != null) {
            appName = p.toString();
        } else { // 無ければpackagename値を取得
            appName = context.getPackageName();
        }
        return appName;
    }

    private String parseAppVersion(Object p) {
        // appVersion
        if (p != null) {
            appVersion = p.toString();
        } else { // 無ければバージョンコード値を取得
            try {
                // Uses the version code as text, so 12 becomes "12"; a failed lookup leaves "".
                appVersion = Integer.toString(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                SensorUtil.logException("YSSensPrivate.setConfigAppVersion", e);
                appVersion = "";
            }
        }
        return appVersion;
    }

    private String parseSpaceId(Object p) {
        // spaceId
        if (p != null) {
            spaceId = p.toString();
        }
        return spaceId;
    }

    private Integer parseCompression(Object p) {
        // app compression
        if (p != null) {
            // A non-numeric value throws up to parseConfig. A numeric one other than the
            // best-compression or best-speed level, such as 5, falls back to the default level.
            Integer compressionVal = Integer.valueOf(p.toString());
            if (compressionVal == Deflater.BEST_COMPRESSION) {
                compression = Deflater.BEST_COMPRESSION;
            } else if (compressionVal == Deflater.BEST_SPEED) {
                compression = Deflater.BEST_SPEED;
            } else {
                compression = Deflater.DEFAULT_COMPRESSION;
            }
        } else {
            compression = Deflater.DEFAULT_COMPRESSION;
        }
        return compression;
    }

    private String parseYqlServer(Object p) {
        // yqlServer
        if (p != null) {
            yqlServer = p.toString();
        }
        // Runs even when the key is absent, passing the default "production".
        sensorSwitch.setEnvironment(yqlServer);
        return yqlServer;
    }

    private long parseFlushFrequency(Object configVal) {
        long val;
        if (configVal != null) {
            // A non-numeric value throws up to parseConfig; an out-of-range one is ignored without
            // any message.
            val = Long.valueOf(configVal.toString());
            if (minFrequencySeconds <= val && val <= maxFrequencySeconds) {
                flushFrequencySeconds = val;
            }
        }
        return flushFrequencySeconds;
    }

    private long parseMaxDatabaseRows(Object configVal) {
        if (configVal != null) {
            // Rows の指定があるときは上書きする
            maxDatabaseRows = Integer.valueOf(configVal.toString());

        }
        return maxDatabaseRows;
    }

    private boolean parseYqlDebug(Object configVal) {
        if (configVal != null) {
            String strVal = configVal.toString();
            // Only the exact text "1" turns the flag on. Any other value leaves it as it was, and
            // none of these parsers resets a flag to false.
            if (strVal.equals("1")){
                yqlDebug = true;
            }
        }
        return yqlDebug;
    }

    private boolean parseLogReport(Object configVal) {
        if (configVal != null) {
            String strVal = configVal.toString();
            if (strVal.equals("1")){
                logReport = true;
            }
        }
        return logReport;
    }

    // --------------------------------------------------------------------------------------
    // Flush
    // --------------------------------------------------------------------------------------

    final void flushBuffer() {
    	// Runs with the sending flag already set by requestFlush. prepareToFlush is given
    	// maxPayloadSize and fills both the log array and the list of events it took.
    	JSONArray arLog = new JSONArray();
        ArrayList<SensorEvent> sentEvents = new ArrayList<SensorEvent>();
        eventBuffer.prepareToFlush(arLog, sentEvents, maxPayloadSize);

        // With nothing to send, the flag is cleared here and lastSendTime stays unchanged; on the
        // send path this method leaves the flag as it is.
        if (!hasItems(arLog)) {
            SensorSwitch.setSending(false);
            return;
        }

        sensorSwitch.send(arLog, sentEvents);
        lastSendTime = System.currentTimeMillis() / 1000;

    }


    /**
     * Returns "" unless there is a context, a connected network and the ACCESS_NETWORK_STATE
     * permission; otherwise returns the active network's type name. Errors are logged and also
     * give "".
     */
    private String getActiveNetworkType() {
        String typeName = "";
        try {
            if (context != null && isNetworkConnected()) {
                PackageManager pkgManager = context.getPackageManager();
                if (pkgManager != null) {
                    if (PackageManager.PERMISSION_DENIED == pkgManager.checkPermission(
                            "android.permission.ACCESS_NETWORK_STATE",
                            context.getPackageName())) {
                        SensorUtil
                                .logError("ACCESS_NETWORK_STATE が許可されていません");
                    } else {
                        ConnectivityManager connManager = (ConnectivityManager) context
                                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                        if (connManager != null) {
                            NetworkInfo nwInfo = connManager
                                    .getActiveNetworkInfo();
                            if (nwInfo != null) {
                                typeName = nwInfo.getTypeName();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            SensorUtil.logError(SensorUtil.getStackTraceString(e));
            typeName = "";
        }
        return typeName;
    }

    /**
     * Adds _ol ("on" or "off"), _ct only when a type name is known, _do from getOrientation, and
     * _bg as "0". putValue replaces any caller value stored under the same keys.
     */
    void addSystemParams(PageParams logParams) {
        boolean isConnected = isNetworkConnected();
        logParams.putValue("_ol", isConnected ? "on" : "off");
        if (isConnected) {
            String typeName = getActiveNetworkType();
            if (typeName != null && !typeName.equals("")) {
                logParams.putValue("_ct", typeName);
            }
        }
        logParams.putValue("_do", getOrientation());
        logParams.putValue("_bg", "0");
    }

    protected void publish(JSONObject jObj) {
        if (this.observable != null) {
            this.observable.publish(jObj);
        }
    }

    /**
     * sensorSwitch must be set before parseConfig, which uses it. StartTask runs on its own
     * single-thread executor, and shutdown lets the queued task finish before the thread ends.
     * observable and started are assigned after the task is queued, so the task may run before
     * they are set.
     */
    synchronized boolean start(Context context, Properties configProps) {
        this.context = context.getApplicationContext();

        sensorSwitch = SensorSwitch.getInstance();

        parseConfig(configProps);

        ExecutorService mainExecutor = Executors.newSingleThreadExecutor();
        mainExecutor.execute(new StartTask(this));
        mainExecutor.shutdown();

        this.lastSendTime = System.currentTimeMillis() / 1000;

        this.observable = new EventObservable();
        started = true;

        return true;
    }

    protected boolean parseConsoleLog(Object configVal) {
        if (configVal != null) {
            String strVal = configVal.toString();
            if (strVal.equals("1")) {
                consoleLog = true;
            }
        }
        return consoleLog;
    }

    boolean setBatchParam(String key, String value) {
        return sensorSwitch.setBatchParam(key, value);
    }

    /**
     * A null eventParams is replaced by an empty set. Returns false only when an exception is
     * caught; an event sent at once because no buffer was ready still returns true.
     */
    boolean addEvent(EventType eventType, long keyId, PageParams eventParams,
            LinkViewList linkView, ClickInfo click) {
        boolean res = true;
        try {
            if (eventParams == null) {
                eventParams = new PageParams();
            }

            addSystemParams(eventParams);

            SensorEvent evObj = new SensorEvent();
            evObj.populate(eventType, keyId, eventParams, linkView, click);
            if (eventBuffer != null && eventBuffer.isInitialized()) {
                eventBuffer.addToQueue(evObj);
                SensorUtil.logDebug("新規ログ登録 : " + evObj.toJson().toString());
            } else { // バッファを確保できなかった際は、即時送信を実行
                JSONArray arLog = new JSONArray();
                arLog.put(evObj.toJson());
                // Passes null instead of a list of taken events, because this event was never
                // placed in the buffer.
                sensorSwitch.send(arLog, null);
                lastSendTime = System.currentTimeMillis() / 1000;
                SensorUtil.logDebug("新規ログ即時送信（バッファリングエラー） : " + evObj.toJson().toString());
            }
        } catch (Exception e) {
            SensorUtil.logError(SensorUtil.getStackTraceString(e));
            res = false;
        }
        return res;
    }

    boolean hasItems(JSONArray arLog) {
        return arLog != null && arLog.length() != 0;
    }

    boolean isStarted() {
        return started;
    }

    protected boolean parseSecureTransport(Object p) {
        if (p == null || p.toString().equals("1")) {
            secureTransport = true;
        } else {
            secureTransport = false;
        }
        return secureTransport;
    }

    /**
     * Events may be sent only while online and while the switch is on.
     */
    boolean canFlush() {
        return isNetworkConnected() && SensorSwitch.isEnabled();
    }

    /**
     * Falls back to the in-memory buffer with the same row limit; returns false only when both
     * fail.
     */
    boolean initSqliteBuffer() {
        eventBuffer = new SQLiteEventBuffer(maxDatabaseRows);
        return eventBuffer.isInitialized() ? true : initInMemoryBuffer();
    }

    boolean initInMemoryBuffer() {
        eventBuffer = new InMemoryEventBuffer(maxDatabaseRows);
        if (eventBuffer.isInitialized()) {
            return true;
        } else {
            // Left null so that addEvent sends events at once and requestFlush returns false.
            eventBuffer = null;
            return false;
        }
    }

    void releaseBuffer() {
        eventBuffer = null;
    }

    /**
     * Returns false when offline, when there is no buffer, or on any Throwable, which also clears
     * the sending flag. A call made while a send is running only logs a warning and still returns
     * true. Because the method is synchronized, the check and set of the flag cannot interleave
     * between callers.
     */
    synchronized boolean requestFlush() {
        boolean res = true;
        try {
            // ネットワークに接続していない場合は処理を中断する
            if (!isNetworkConnected()) {
                res = false;
                return res;
            }

            if (eventBuffer != null) {
                if (SensorSwitch.isSending()) {
                    SensorUtil.logWarning("送信中です");
                } else {
                    SensorSwitch.setSending(true);
                    // メインスレッドから呼ばれた場合は別スレッドで送信する
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        ExecutorService mainExecutor = Executors
                                .newSingleThreadExecutor();
                        mainExecutor.execute(new SendTask(this));
                        mainExecutor.shutdown();
                    } else {
                        flushBuffer();
                    }
                }
            } else {
                res = false;
            }
        }catch(Throwable t) {
            SensorSwitch.setSending(false);
            SensorUtil.logError(SensorUtil.getStackTraceString(t));
            res = false;
        }
        return res;
    }

    boolean hasSpaceId() {
        return SensorUtil.isNonEmpty(getSpaceId());
    }

    /**
     * @hide
     * @return
     */
    long getLastSendTime() {
        return lastSendTime;
    }

    /**
     * Maps portrait to "0" and landscape to "1"; any other orientation, or an error, gives "9".
     */
    protected String getOrientation() {
        String res = "9";
        try {
            Integer orientValue = Integer.valueOf(context.getResources()
                    .getConfiguration().orientation);
            switch (orientValue) {
            case Configuration.ORIENTATION_PORTRAIT:
                res = "0";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                res = "1";
                break;
            default:
                res = "9";
            }
        } catch (Exception e) {
            SensorUtil.logError(SensorUtil.getStackTraceString(e));
        }

        return res;
    }

    long getFlushFrequencySeconds() {
        return flushFrequencySeconds;
    }

    Integer getCompression() {
        return compression;
    }

    String getYqlDebug() {
        return yqlDebug ? "true" : "false";
    }

    boolean isSecureTransport() {
        return secureTransport;
    }

    boolean isConsoleLog() {
        return consoleLog;
    }

    boolean isLogReport() {
        return logReport;
    }

    String getEnvironment() {
        return yqlServer;
    }

    String getAppName() {
        return this.appName;
    }

    String getAppVersion() {
        return this.appVersion;
    }

    String getSpaceId() {
        return this.spaceId;
    }

    Object getEventBuffer() {
        return this.eventBuffer;
    }

    /**
     * Returns false without a context or package manager, when ACCESS_NETWORK_STATE is denied
     * (which is also logged), without a connectivity service, without an active connected network,
     * or on an exception.
     */
    protected boolean isNetworkConnected() {
        boolean isConnected = false;
        try {
        	if (context == null) {
                return false;
            }
            PackageManager pkgManager = context.getPackageManager();
            if (pkgManager == null) {
                return false;
            }

            if (PackageManager.PERMISSION_DENIED == pkgManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName())) {
                SensorUtil.logError("ACCESS_NETWORK_STATE が許可されていません");
                return false;
            }

            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            if (connManager == null) {
                return false;
            }
            NetworkInfo nwInfo = connManager.getActiveNetworkInfo();

            if (nwInfo == null || !nwInfo.isConnected()) {
                return false;
            }
            isConnected = true;


        } catch (Exception e) {
            SensorUtil.logError(SensorUtil.getStackTraceString(e));
        }
        return isConnected;
    }
}
