/*
 * Public entry point for event logging, handed out as a lazily created singleton that shares one
 * static SensorCore. start must run once with a non-null Context before anything else. Later calls
 * check isStarted, and if it is false they log a usage error and return false. logEvent stores the
 * event name under _E and queues the event through the core; the two-argument form uses the
 * app-wide SpaceID from the config.
 */
package jp.co.weltalin.android.sensor;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * スマートセンサーのインタフェースです。<br>
 * <p>
 *
 * <strong>注意</strong>
 * <p>
 * 本クラスを使う前に必ず {@link #start(Context,Properties)} を実行してください。<br>
 * 本クラスの他のメソッドはどれも {@link #start(Context,Properties)} より後に実行しなければなりません。<br>
 */
public class SmartSensor {
    /**
     * @hide
     */
    protected static SmartSensor instance = null;
    /**
     * Static and volatile, so all instances see the core set by the first start.
     */
    private volatile static SensorCore core = null;

    public final static Boolean DEBUG = false;

    /**
     * 外部からnewで生成されないようにする
     */
    protected SmartSensor() {
    }

    /**
     * @return インスタンス
     * @hide
     */
    public synchronized static SmartSensor getInstance() {
        if (instance == null) {
            instance = new SmartSensor();
        }
        return instance;
    }

    static boolean isEmpty(String s) {
        return (s == null || s.length() == 0);
    }

    // 各メソッドのチェック出力集 --------------------------------------------------------------------------------
    private void logStartRequired(String meth) {
        Log.e("YSmartSensor",
                ErrorCategory.USAGE + " "
                        + SensorLogType.ORDER
                        + " YSmartSensor.start() を実行してからメソッド " + meth + " を呼んで下さい。");
    }

    private void logMissingParam(String meth, String param) {
        SensorUtil.logErrorDetail(ErrorCategory.USAGE, SensorLogType.MSTPARAM,
                "メソッド " + meth + " のパラメータ " + param + " は指定必須です");
    }

    public static String getVersion() {
        return "2.2.5";
    }

    private void logSpaceIdRequired(String meth) {
        SensorUtil.logErrorDetail(ErrorCategory.USAGE, SensorLogType.CONFIG,
                "アプリ共通のSpaceIDを設定しなかった場合、SpaceIDを引数で指定しない " + meth + " は実行できません。");
    }

    private void logContextRequired() {
        Log.e("YSmartSensor",
                ErrorCategory.USAGE + " "
                        + SensorLogType.MSTPARAM
                        + " メソッド start() のパラメータ Context activity は指定必須です。");
        Log.e("YSmartSensor", "start() メソッドが完了しなかったため、全てのログが取得・送信されません。");
    }

    /**
     * Returns true only when the core was not yet started and context is non-null. A second call
     * logs a usage error and returns false. A null context leaves the core unstarted, so a later
     * call can still start it. Any Throwable is logged and gives false.
     */
    public boolean start(Context context, Properties configProps) {
        boolean res = false;
        try {
            if (core == null) {
                core = SensorCore.getInstance();
            }
            if (!core.isStarted()) {
                if (context != null) {
                    core.start(context, configProps);
                    res = true;
                } else {
                    logContextRequired();
                }
            } else {
                SensorUtil.logErrorDetail(ErrorCategory.USAGE, SensorLogType.ORDER,
                        "YSmartSensor.start() はアプリから1度だけ実行して下さい。");
            }
        } catch (Throwable t) {
            SensorUtil.logException("YSmartSensor.start", t);
        }
        return res;
    }

    /**
     * 独自のログイベントを送信します。<br>
     *
     * @see #logEvent(String,PageParams)
     * @param name
     *            ログのイベント名
     * @return リクエストの成功
     */
    boolean logEvent(String name, long keyId, PageParams eventParams) {
        // Only a null name is refused. An empty one passes here, but putValue then drops it, so
        // the event is queued without _E.
        boolean res = false;
        if (isStarted()) {
            if (name != null) {
                if (eventParams == null) {
                    eventParams = new PageParams();
                }

                // Writes into the caller's PageParams and replaces any _E already there.
                eventParams.putValue("_E", name);

                res = core.addEvent(EventType.EVENT, keyId, eventParams, null, null);
            } else {
                logMissingParam("logEvent()", "String name");
            }
        } else {
            logStartRequired("logEvent()");
        }
        return res;
    }

    /** ログで共通に送る情報を設定します
     * @param key キー
     * @param value 設定値
     * @return 処理に成功したか
     */
    public boolean setBatchParam(final String key, final String value) {
        // Returns false when not started or on an exception; otherwise returns what SensorSwitch
        // reports.
        boolean res = false;
        try {
            SensorUtil.logDebug("YSmartSensorのメソッド setBatchParam() が呼ばれました");
            if (isStarted()) {
                res = core.setBatchParam(key, value);
            } else {
                logStartRequired("setBatchParam()");
            }
        } catch (Exception e) {
            SensorUtil.logException("YSmartSensor.setBatchParam", e);
        }
        return res;
    }

    /**
     * アプリ共通のSpaceIDで独自のログイベントを送信します。<br>
     *
     * @see #logEvent(String,long,PageParams)
     * @param name
     *            ログのイベント名
     * @return リクエストの成功
     */
    boolean logEvent(final String name, final PageParams eventParams) {
        boolean res = false;

        if (isStarted()) {
            if (core.hasSpaceId()) {
                // The SpaceID must be numeric text. Long.valueOf throws NumberFormatException for
                // anything else, and this method does not catch it.
                res = logEvent(name,
                        Long.valueOf(core.getSpaceId()).longValue(),
                        eventParams);
            } else {
                logSpaceIdRequired("logEvent()");
            }
        } else {
            logStartRequired("logEvent()");
        }
        return res;
    }

    // coreの状態をチェックする
    /**
     * @hide
     */
    public boolean isStarted() {
        // Returns false until start has run on the shared core.
        return ((core == null) ? false : core.isStarted());
    }
}
