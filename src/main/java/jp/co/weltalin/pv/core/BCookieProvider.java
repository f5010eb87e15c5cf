package jp.co.weltalin.pv.core;

import android.content.Context;

/**
 * B Cookie の取得元です。保存済みの B Cookie を返します。
 */
public class BCookieProvider {

    /**
     * B Cookie を取得します。
     * 
     * @param context コンテキスト
     * @return B Cookie（未取得の場合は null）
     */
    public static String fetch(Context context) {
        // This only reads the stored value. BCookieManager.saveBCookie stores new values.
        return BCookieManager.loadBCookie(context);
    }
}
