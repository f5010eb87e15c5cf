/*
 * Static wrappers around the sensor library. initConfig starts the shared SmartSensor instance
 * with empty Properties. startTracking sends one page view named after the activity's simple class
 * name through a new SensorTracker.
 */
package com.privinex.pochi.util;

import android.app.Activity;
import android.content.Context;

import java.util.Properties;

import jp.co.weltalin.android.sensor.SensorTracker;
import jp.co.weltalin.android.sensor.SmartSensor;

/**
 * アプリ内解析(スマートセンサー)の設定と画面表示の計測です.
 */
public final class AnalyticsSetup {

	private AnalyticsSetup() {
	}

	/**
	 * プロセス起動時に一度だけ、スマートセンサーを開始します.
	 * 設定はすべてライブラリの既定値です (アプリ名はパッケージ名)。
	 */
	public static void initConfig(Context context) {
		SmartSensor.getInstance().start(context, new Properties());
	}

	/**
	 * 画面の表示をページビューとして送信します。ページ名は画面(Activity)のクラス名です.
	 * PVのアプリIDはライブラリがパッケージ名から作るため、appId は送信に使いません。
	 */
	public static void startTracking(Activity activity, String appId) {
		new SensorTracker(activity).sendPageView(activity.getClass().getSimpleName(), null);
	}
}
