/*
 * Single static check. It asks ConnectivityManager for the active network and is true only when
 * one exists and is connected; no active network gives false.
 */
package jp.co.weltalin.android.common.apn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 通信可能か判定する
 */
public class NetworkChecker {
	/**
	 * @return 接続中のネットワークがあれば true
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = connManager.getActiveNetworkInfo();
		return nwInfo != null && nwInfo.isConnected();
	}
}
