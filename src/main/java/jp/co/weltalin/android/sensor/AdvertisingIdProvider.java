/*
 * Fetches the Google Play Services advertising ID and limit-ad-tracking flag and keeps them for
 * the getters. The context comes from the SensorCore singleton at construction, and
 * fetchAdvertisingId must then run off the main thread. Every failure path sets both values to
 * null.
 */
package jp.co.weltalin.android.sensor;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

class AdvertisingIdProvider {
	/**
	 * アプリケーションのContext
	 */
	Context context;

	/**
	 * 広告ID
	 */
	private String advertisingId;

	/**
	 * Limit Ad Tracking Flag
	 */
	private Boolean limitAdTracking;

	/**
	 * コンストラクタ
	 */
	AdvertisingIdProvider() {
		this.advertisingId = null;
		this.limitAdTracking = null;

		// Taken from the SensorCore singleton, so that instance should hold its context before
		// this provider is built; with a null context fetchAdvertisingId does nothing and both
		// values stay null.
		context = jp.co.weltalin.android.sensor.SensorCore.getInstance().context;
		return;
	}

	/**
	 * Advertising ID を取得します。<br>
	 * メインスレッド以外から呼び出すこと
	 */
	protected void fetchAdvertisingId() {

		// コンテキストが指定されている場合のみ
		if (context != null) {
			try {
				// メインスレッドは許可しない
				if (Looper.myLooper() != Looper.getMainLooper()) {
					int resultCode = GooglePlayServicesUtil
							.isGooglePlayServicesAvailable(context);

					// Any other result code clears both values and logs the code.
					if (resultCode == ConnectionResult.SUCCESS) {

						// GooglePlayService利用可能な場合
						try {
							AdvertisingIdClient.Info adInfo = AdvertisingIdClient
									.getAdvertisingIdInfo(context);

							// When adInfo is null, whatever an earlier fetch stored is kept.
							if (adInfo != null) {
								this.advertisingId = adInfo.getId();
								this.limitAdTracking = adInfo
										.isLimitAdTrackingEnabled();
										SensorUtil.logDebug("GooglePlayService"
												+ " AdvertisingID 取得成功 : "
												+ advertisingId);
							}

						} catch (Exception e) {
							this.advertisingId = null;
							limitAdTracking = null;
							SensorUtil.logError("GooglePlayService"
									+ " AdvertisingID 取得失敗");
							SensorUtil.logDebug(SensorUtil
									.getStackTraceString(e));
						}

					} else {
						// GooglePlayService利用不可の場合
						this.advertisingId = null;
						this.limitAdTracking = null;
						SensorUtil.logDebug("GooglePlayService"
								+ " 利用不可能（エラーコード：" + resultCode + "）");

					}
				} else {
					this.advertisingId = null;
					this.limitAdTracking = null;
					SensorUtil
							.logError("GooglePlayService"
									+ " メインスレッドからは呼び出せません。");
				}

			} catch (Throwable tt) {
				// The catch takes Throwable, so errors from the Play Services classes also end
				// with both values null instead of escaping to the caller.
				this.advertisingId = null;
				this.limitAdTracking = null;
				SensorUtil.logDebug("GooglePlayService"
						+ " から AdvertisingID 取得に失敗");
				SensorUtil.logDebug(SensorUtil.getStackTraceString(tt));

			}
		}

		return;

	}

	/**
	 * 広告IDを取得します。
	 * 
	 * @return String 広告ID
	 */
	protected String getAdvertisingId() {
		// Null until a fetch succeeds, and null again after any failed fetch.
		return this.advertisingId;
	}

	/**
	 * Limit Ad Tracking Flag を取得します。
	 * 
	 * @return Boolean Limit Ad Tracking Flag
	 */
	protected Boolean getLimitAdTracking() {
		return this.limitAdTracking;
	}

}
