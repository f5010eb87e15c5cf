package jp.co.weltalin.android.sensor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 共通ユーティリティー関数
 * 
 */
class SensorUtil {

	private static String browserId = null;
	
	/**
	 * user-agent<BR>
	 * マルチスレッドから参照可能にする。
	 */
	static String userAgent = null;

	/**
	 * タイムゾーンオフセットを取得します。<BR>
	 * 時間は、時間（時差）を小数点以下で表記します。 <BR>
	 * 例 GMTより +9時間の場合は、9.00 <BR>
	 * 
	 * @return String タイムゾーンオフセット時間
	 */

	static String getTimeZoneOffset() {
		// Dateオブジェクトを生成
		Date d = new Date();

		// タイムゾーンを取得して、１００（分を小数点以下に為すため）で割る
		double curZone = Math.round(
				TimeZone.getDefault().getOffset(d.getTime()) / 36000.0) / 100.0;

		// Offset is in milliseconds; dividing by 36000 gives hundredths of an hour, rounded, then
		// /100. Example: +9h = 32400000 ms gives 900, then 9.00; +5:30 gives 5.50. Format uses
		// Locale.US, so the decimal separator is always a dot.
		return String.format(Locale.US, "%.2f", curZone);
	}

	/**
	 * スタックトレースを文字列に変換します。
	 * @param e 例外オブジェクト
	 * @return スタックトレースの文字列表現
	 */
	static String getStackTraceString(Throwable e) {
		// Returns an empty string rather than null if conversion fails.
		String stackTrace = ""; //初期化

		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);

			e.printStackTrace(pw);
			pw.flush();

			stackTrace = sw.toString();

		} catch (Exception e2) {
			// スタックトレースを文字列に変換しようとして例外が起きることは滅多にない。発生しても無視する。
			e2.printStackTrace();
		}

		return stackTrace;
	}

	/**
	 * コレクション内の要素を文字列とセパレータで結合します。
	 * @param collection コレクション
	 * @param separator セパレータ
	 * @return 文字列に結合した文字列表現
	 */
	static String joinCollection(Collection collection, char separator) {

		String result = null;
		if (collection == null) {
			result = "";
		} else {
			StringBuilder sb = new StringBuilder("");
			//全ペア走査
			int i = 0;
			// The separator goes between elements only, so a one-element collection yields no
			// separator. A null element throws NullPointerException here.
			int last = collection.size();
			for (Object v : collection) {
				sb.append(v.toString());
				if (i + 1 < last) {
					sb.append(separator);
				}
				i++;
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * バイト配列をBase64にエンコードします。
	 * 
	 * @param orgBytes オリジナル
	 * @return Base64エンコードした文字列表現
	 */
	static String encodeBytes(final byte[] orgBytes) {

		String result = "";
		if (orgBytes == null) {
			return result;
		}
		// Flag 2 is passed through to Base64Encoder unchanged; a null input returns an empty
		// string instead.
		result = Base64Encoder.encode(orgBytes, 2);
		return result;
	}

	/**
	 * 文字列配列を制限値付きで文字列に変換します。<br>
	 * 配列の要素数や文字列長が制限値を超える場合は、前半の要素で作成された文字列を返します。
	 * <ul>
	 * <li>要素数の上限は「10」</li>
	 * <li>文字列長の上限は「1000」</li>
	 * <li>文字列の結合は「|」を使用する。</li>
	 * </ul>
	 * @param orgArray 文字列配列
	 * @return 文字列配列を結合した文字列
	 */
	static String joinLimited(String[] orgArray) {

		int maxElems = 10;
		int maxStrLen = 1000;

		String result = "";
		if (orgArray == null) {
			return result;
		}

		StringBuilder sb = new StringBuilder();
		int len = 0;
		// Every appended element keeps its trailing "|". The length check runs after appending, so
		// the result can exceed 1000 by one element. Example: nine lines of 120 chars stop after
		// the ninth at length 1089.
		for (int i = 0; (i < maxElems) && (i < orgArray.length); i++) {
			sb.append(orgArray[i]);
			sb.append("|");
			// A null element is appended as "null" but then throws here.
			len = len + orgArray[i].length() + 1;
			if (len > maxStrLen) {
				break;
			}
		}

		result = sb.toString();

		return result;

	}

	/**
	 * デバッグログを表示します。
	 * @param pMsg メッセージ
	 */
	static void logDebug(String pMsg) {
		if (SensorCore.getInstance().isConsoleLog()) {
			Log.d("YSmartSensor", pMsg);
		}
	}

	/**
	 * エラー情報送信
	 * @param methodName メソッド名
	 * @param msg メッセージ
	 * @param smartSensor トラッカーオブジェクト
	 */
	static void reportError(String methodName, String msg, SmartSensor smartSensor) {
		if (smartSensor != null) {
			PageParams pp = new PageParams();
			pp.setString("_err_mtd", methodName);
			pp.putValue("_err_st", msg);
			// The numeric value is passed unchanged to logEvent as the event ID for every error
			// report.
			smartSensor.logEvent("smartsensor_exception",
					2080370568L, pp);
		}
	}

	/**
	 * Exceptionログ表示処理<BR>
	 * ログ追跡のためのイベントも送信する。
	 * @param methodName メソッド名
	 * @param exception 例外
	 */
	static void logException(String methodName, Throwable exception) {

		if (exception == null) {
			return;
		}

		// Reporting failures are swallowed so that logging an exception never throws into the
		// caller.
		try {
			// スタックトレースを表示
			String stackTrace = SensorUtil.getStackTraceString(exception);
			logError("StackTrace MethodName : " + methodName);
			logError(stackTrace);

			// ログ追跡のためのイベントを送信
			String truncatedStr = joinLimited(splitLines(stackTrace));
			reportError(methodName, truncatedStr, SmartSensor.getInstance());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * SDK詳細エラーログ<BR>
	 * デバグモードのみで出力
	 * @param errorCategory エラーカテゴリ
	 * @param sensorLogType ログタイプ
	 * @param logMsg メッセージ
	 */
	static void logErrorDetail(ErrorCategory errorCategory,
			SensorLogType sensorLogType, String logMsg) {
		if (SensorCore.getInstance().isConsoleLog()) {
			StringBuilder sb = new StringBuilder();
			sb.append(errorCategory.toString()).append(' ')
					.append(sensorLogType.toString()).append(' ').append(logMsg);
			Log.e("YSmartSensor", sb.toString());
		}
	}

	/**
	 * Cookieを取得してマップで返します。
	 * @return Cookieのマップ
	 */
	static HashMap getCookieMap() {
		HashMap params = new HashMap();

		// CookieSyncManager must be created before getInstance() is called; sync() is requested
		// before the cookie is read.
		CookieSyncManager.createInstance(SensorCore.getInstance().context);
		CookieSyncManager.getInstance().sync();

		String cookie = CookieManager.getInstance().getCookie("portal.example");

		if (cookie != null) {
			// Spaces are removed before splitting, so "a=1; b=2" gives keys a and b. The value is
			// split only on the first "=", so values may contain "=".
			String keyValues[] = cookie.replaceAll(" ", "").split(";");
			for (int i = 0; i < keyValues.length; i++) {
				String param[] = keyValues[i].split("=", 2);
				// The cookie's own B value is always dropped; B comes only from the browser ID
				// loaded below.
				if (param.length == 2 && !"B".equals(param[0]) ) {
					params.put(param[0], param[1]);
				}
			}
		}

		// Bはクッキーの値を使わず、取得済みのブラウザIDを設定する
		if (browserId == null) {
			loadBrowserId();
		}
		if (browserId != null) {
			params.put("B", browserId);
		}

		return params;
	}

	/**
	 * 警告ログ表示
	 * @param msg 警告メッセージ
	 */
	static void logWarning(String msg) {
		if (SensorCore.getInstance().isConsoleLog()) {
			Log.w("YSmartSensor", msg);
		}
	}

	/**
	 * ユーザエージェントを取得する。
	 * WebViewの生成はメインスレッドで行い、最大1秒待機する。
	 * 取得できなかった場合は端末情報から生成する。
	 * @return ユーザーエージェント
	 */
	synchronized static String getUserAgent() {

		//初回のみ生成する。
		if (userAgent == null) {
			//WebView生成のため、メインスレッドで実行する。
			CountDownLatch latch = new CountDownLatch(1);
			Handler h = new Handler(Looper.getMainLooper());
			h.post(new UserAgentTask(latch));
			try {
				// Waits at most 1 second for the main thread. If this is called on the main thread
				// itself, the posted task cannot run until return, so the fallback below is used.
				latch.await(1 * 1000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException ie) {
				SensorUtil
						.logException("YSSensCommon.getUserAgent(2nd)", ie);
			}
			// Also covers a timeout or a task failure. A late-finishing task may still overwrite
			// userAgent afterwards.
			if (userAgent == null) {
				userAgent = SensorUtil.buildUserAgentString()
						+ " YSmartSensor/"
						+ SmartSensor.getVersion();
			}
		}

		return userAgent;
	}

	/**
	 * エラーログ表示処理
	 * @param errorMsg エラーメッセージ
	 */
	static void logError(String errorMsg) {
		if (SensorCore.getInstance().isConsoleLog()) {
			Log.e("YSmartSensor", errorMsg);
		}
	}

	/**
	 * BCookieを取得する
	 */
	static void loadBrowserId() {
		// Reloads whenever either value is null, not only browserId.
		if (browserId == null || userAgent == null) {
			try {
				browserId = jp.co.weltalin.pv.PvTracker.getInstance().getBCookie(
						SensorCore.getInstance().context);
			} catch (Exception ex) {
				SensorUtil.logError(getStackTraceString(ex));
			}
		}
	}

	/**
	 * 文字列がnullでも空でもないかを判定します。
	 * @param pStr 文字列
	 * @return trueなら文字列あり、falseなら文字列なし
	 */
	static boolean isNonEmpty(String pStr) {
		return ((pStr != null) && (pStr.equals("") == false));
	}

	/**
	 * user-agentを作成する。
	 * format：Mozilla/5.0 (Linux; U; Android <OSバージョン>; <言語>-<国>; <機種> Build/<ビルドID>)<br>
	 * example：Mozilla/5.0 (Linux; U; Android 2.2; ja-jp; NexusS Build/FROYO)<br>
	 * 
	 * @return String user-agent
	 */
	static String buildUserAgentString() {

		String ret = "";
		try {
			StringBuffer sb = new StringBuffer();

			// version
			String currentVer = Build.VERSION.RELEASE;
			// An empty release becomes "1.0"; a null Build value throws and is caught below, which
			// returns an empty string.
			if (currentVer.length() > 0) {
				sb.append(currentVer);
			} else {
				sb.append("1.0");
			}
			sb.append("; ");

			// language + "-" + country
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			if (language != null) {
				sb.append(language.toLowerCase());
				String country = locale.getCountry();
				if (country != null) {
					sb.append("-");
					sb.append(country.toLowerCase());
				}
			} else {
				// Fallback only applies when language is null; an empty language still gives "" or
				// "-country".
				sb.append("ja-jp");
			}

			// model
			String model = Build.MODEL;
			if (model.length() > 0) {
				sb.append("; ");
				sb.append(model);
			}

			// build id
			String id = Build.ID;
			if (id.length() > 0) {
				sb.append(" Build/");
				sb.append(id);
			}

			ret = String.format("Mozilla/5.0 (Linux; U; Android %s)", sb);
		} catch (Exception e) {
			SensorUtil.logError(SensorUtil.getStackTraceString(e));
			ret = "";
		}

		return ret;
	}

	/**
	 * 文字列を改行単位に分解して文字列配列を返します。<br>
	 * セパレータは「\n」固定
	 * @param orgStr 文字列
	 * @return 文字列配列
	 */
	static String[] splitLines(String orgStr) {
		String tempStr = orgStr;
		if (tempStr == null) {
			tempStr = "";
		}
		// Tabs become spaces before splitting on "\n", so stack frames arrive without their
		// leading tab.
		tempStr = tempStr.replaceAll("\t", " ");
		return tempStr.split("\n");
	}

}
