package jp.co.weltalin.android.sensor;

import android.content.Context;

import java.util.HashMap;

/**
 * イベントログの送信クラスです。
 */
public class SensorBeaconer {
	
	/**
	 * @hide
	 */
	SensorBeaconerImpl delegate;
	
	/**
	 * 使用禁止
	 */
	@Deprecated
	public SensorBeaconer() {
		// Delegates with a null context and an empty space ID, so any failure there is caught and
		// logged rather than thrown.
		this(null, "");
	}
	
	/**
	 * 使用禁止
	 * @param context
	 * @param spaceId
	 * @deprecated 使用禁止
	 */
	@Deprecated
	public SensorBeaconer(Context context, String spaceId){
		// Construction failures are logged, not thrown; delegate then stays null and later calls
		// only log.
		try {
			delegate = new SensorBeaconerImpl(context, spaceId);
		}catch (Throwable t) {
			SensorUtil.logException("YSSensBeaconer.YSSensBeaconer", t);
		}
	}
	
	/**
	 * @param con コンテキスト
	 * @param spaceId SpaceID
	 * @param platformId Platform ID
	 */
	public SensorBeaconer(Context con, String spaceId, String platformId) {
		// If this constructor fails, delegate stays null and sendEvent will log a
		// NullPointerException instead of sending.
		try {
			delegate = new SensorBeaconerImpl(con, spaceId, platformId);
		} catch (Throwable t) {
			SensorUtil.logException("YSSensBeaconer.YSSensBeaconer", t);
        }
	}
	
	/**
	 * イベントログを送信します。
	 * @param eventID ログイベントのタイプ
	 * @param paramMap 送信するパラメータ
	 */
	public void sendEvent(String eventID, HashMap paramMap) {
		// Every failure, including a null delegate, is swallowed and logged so the caller never
		// sees an exception.
		try {
			delegate.sendEvent(eventID, paramMap);
		}catch (Throwable t) {
			SensorUtil.logException("YSSensBeaconer.doEventBeacon",t);
		}
	}
}
