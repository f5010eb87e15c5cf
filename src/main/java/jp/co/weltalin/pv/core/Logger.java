/*
 * Static wrapper over android.util.Log that writes every message under one fixed tag. Below INFO
 * it writes only while a single global switch is on. PvTracker sets that switch on each send, so
 * the most recent caller's setting applies to all later logging.
 */
package jp.co.weltalin.pv.core;

import android.util.Log;

/**
 * ログを出力します。
 */
public class Logger {

	/**
	 * Starts off, so debug output is dropped until setEnabled(true) is called, while warn and
	 * error still print.
	 */
	private static boolean enabled = false;
    
    /**
     * デバッグログを出力します。
     * 
     * @param msg
     *            メッセージ
     * @return Log.d() の戻り値
     */
    public static int debug(String msg) {
        return log(Log.DEBUG, msg, null);
    }

    /**
     * 例外を含めワーニングログを出力します。
     * 
     * @param msg
     *            メッセージ
     * @param tr
     *            例外
     * @return Log.w() の戻り値
     */
    public static int error(String msg, Throwable tr) {
        // Uses the WARN level, so this output appears even with debug logging disabled.
        return log(Log.WARN, msg, tr);
    }
    
    /**
     * ワーニングログを出力します。
     * 
     * @param msg
     *            メッセージ
     * @return Log.w() の戻り値
     */
    public static int warn(String msg) {
        return log(Log.WARN, msg, null);
    }
    
    /**
     * The flag is static and shared, so one call changes the filtering for every later log call.
     */
    public static void setEnabled(boolean isDebugLogEnabled) {
        enabled = isDebugLogEnabled;
    }
    
    private static boolean isEnabled() {
        return enabled;
    }

    private static int log(int level, String msg, Throwable tr) {
        int result = -1;

        // enabled が false の場合 level が INFO 未満のログは出力しない
        if (!isEnabled() && level < Log.INFO) {
            return -1;
        }

        switch (level) {
        case Log.DEBUG:
            result = Log.d("YJPvLibrary", msg, tr);
            break;
        case Log.ERROR:
            result = Log.e("YJPvLibrary", msg, tr);
            break;
        case Log.WARN:
            result = Log.w("YJPvLibrary", msg, tr);
            break;
        case Log.INFO:
            result = Log.i("YJPvLibrary", msg, tr);
            break;
        case Log.VERBOSE:
            result = Log.v("YJPvLibrary", msg, tr);
            break;
        default:
            // An unrecognised level writes an error entry naming it, and the method then returns
            // the initial -1.
            Log.e("YJPvLibrary", "Invalid Tag : " + level);
            break;
        }
        
        return result;
    }
}
