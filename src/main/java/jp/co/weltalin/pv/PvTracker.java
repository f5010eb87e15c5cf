package jp.co.weltalin.pv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jp.co.weltalin.pv.core.AppIdProvider;
import jp.co.weltalin.pv.core.BCookieManager;
import jp.co.weltalin.pv.core.Logger;

public class PvTracker {

	// PvTracker のインスタンスです。
	private static PvTracker instance;

	// AppId のインスタンスです。
	AppIdProvider appIdProvider;

	// BCookie のインスタンスです。
	BCookieManager cookieManager;

	// リスナです。
	PvListener listener;

	// インターバルチェック用：最後に送信した時間を格納します。
	private long lastSendTime = -1;

	// コンストラクター
	private PvTracker() {
	}

	/**
	 * PvTracker を返します。
	 * @return PvTracker PvTrackerのインスタンス
	 */
	public static synchronized PvTracker getInstance() {
		// Lazy creation is guarded by the synchronized method, so concurrent first calls still
		// share one instance.
		if (instance == null) {
			instance = new PvTracker();
		}
		return instance;
	}

	/**
	 * 最後に送信した時間を保存します。
	 */
	private void setLastSendTime(long last) {
		lastSendTime = last;
	}

	/**
	 * PVを送信します。
	 */
	private void sendInternal(final Context context, final String siteId,
			final String pvt, final String actname, final String noInsertUrl,
			boolean enableScreenViewIntervalSec, boolean isDebugLogEnabled) {
		// A throttled call returns before the debug flag is applied, so the previous logging
		// setting stays in effect.
		if (!checkThrottle(enableScreenViewIntervalSec)) {
			return;
		}

		// デバッグログの設定を行う。
		Logger.setEnabled(isDebugLogEnabled);

		// The task runs on the main looper, so the listener's onStart is called on the UI thread
		// whatever thread called sendPageView.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new PvSendTask(this, context, siteId, pvt, actname, noInsertUrl,
				isDebugLogEnabled));
	}

	/**
	 * PV送信が可能かどうかを判定します。 
	 */
	private boolean checkThrottle(boolean enableScreenViewIntervalSec) {
		// The send time is recorded only when throttling is requested, so unthrottled sends never
		// delay a later throttled one.
		if (enableScreenViewIntervalSec) {
			if (isIntervalElapsed()) {
				setLastSendTime(currentTime());
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 最後に送信した時間を取得します。
	 */
	private long getLastSendTime() {
		return lastSendTime;
	}

	/**
	 * 現在時刻を返します。
	 */
	private long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Throttleの判定を行います。 
	 */
	private boolean isIntervalElapsed() {
		// With lastSendTime at -1 the first difference is the full epoch time, so the first
		// throttled send always passes; 5000 ms means a send at 10:00:04.999 after one at 10:00:00
		// is dropped.
		long interval = currentTime() - getLastSendTime();
		return interval > 5000;
	}

	/**
	 * サードパーティーCookieにBCookieをセットします。
	 * 
	 * @param context Context Cookieをセットする際に用いるContext
	 */
	public void syncCookies(Context context) {
		// cookieManager is null until the first send task has run, so calling this earlier does
		// nothing.
		if (cookieManager != null) {
			cookieManager.syncCookies(context);
		}
	}

	/**
	 * PV(ページビュー)イベントを送信します。送信は別スレッドで行われます。
	 * 画面へのアクセスや、画面の表示単位で呼び出します。
	 * @param context Context onCreate など、application, activity, service で取得できる Context
	 * @param pageName String ページ名
	 * @param noInsertUrl String 解析に利用するURL
	 * @param throttle boolean trueの場合、前回の送信から5秒以内の送信を行いません
	 * @param isDebugMode boolean デバッグ時にtrue
	 */
	public void sendPageView(final Context context,
			final String pageName, final String noInsertUrl,
			boolean throttle, boolean isDebugMode) {
		// CLICK_ID is sent as the site id in decimal text, giving "20259".
		sendInternal(context, CLICK_ID + "", this.PVT_PV, pageName,
				noInsertUrl, throttle, isDebugMode);
	}

	/**
	 * PvListener をセットします。
	 * @param listener PvListener onError, onStart, onFinishを受け取るリスナ
	 */
	public void setListener(PvListener listener) {
		this.listener = listener;
	}

	/**
	 * APPIDを返します。
	 * @return String APPID を Stringで返します。
	 */
	public String getAppId() {
		return appIdProvider == null ? null : appIdProvider.getAppId();
	}

	/**
	 * BCookie を返します。
	 * @param context Context onCreate など、application, activity, service で取得できる Context
	 * @return String Bcookie を Stringで返します。
	 */
	public String getBCookie(Context context) {
		return BCookieManager.loadBCookie(context);
	}
	
	// 定数
	private final int CLICK_ID = 20259;
	private final String PVT_PV = "pv";
	
}
