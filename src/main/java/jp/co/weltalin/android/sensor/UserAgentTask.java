/*
 * Creates a WebView on the main thread to read the default user-agent string, appends the SDK
 * suffix and stores it in SensorUtil.userAgent, while getUserAgent waits on the latch.
 */
package jp.co.weltalin.android.sensor;

import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;

/**
 * User-Agent生成のためのRunnable<br>
 * WebViewを生成するため、メインスレッドで実行する必要がある。
 * 
 */
final class UserAgentTask implements Runnable {

	/**
	 * Callerスレッド待ち受け用ラッチ
	 */
	final CountDownLatch latch;

	/**
	 * コンストラクタ<br>
	 * 
	 * @param latch Callerスレッド待ち受け用ラッチ
	 */
	UserAgentTask(CountDownLatch latch) {
		this.latch = latch;
	}

	@Override
	public void run() {
		try {
			WebView webview = new WebView(
					jp.co.weltalin.android.sensor.SensorCore.getInstance().context);
			String ua = webview.getSettings().getUserAgentString();
			// Destroyed right after reading, so the WebView is not kept.
			webview.destroy();
			SensorUtil.userAgent = ua + " YSmartSensor/"
					+ SmartSensor.getVersion();
		} catch (Throwable t) {
			// 例外は呼び出し元に伝播させない
			SensorUtil.logError(SensorUtil.getStackTraceString(t));
		} finally {
			// Counted down in finally, so a caller still waiting resumes even when WebView
			// creation fails, and then builds its fallback string.
			latch.countDown();
		}
	}
}
