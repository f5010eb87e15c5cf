package jp.co.weltalin.android.common.apn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 通信可能か判定する
 */
public class NetworkChecker {
	/**
	 * @return 接続中のネットワークがあれば true。取得できない場合は false
	 */
	public static boolean isOnline(Context context) {
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager == null) {
				return false;
			}
			NetworkInfo nwInfo = connManager.getActiveNetworkInfo();
			return nwInfo != null && nwInfo.isConnected();
		} catch (Exception e) {
			ApnUtils.logError("ERROR: ネットワーク状態を取得できません " + e);
			return false;
		}
	}
}
