package jp.co.weltalin.pv.core;

import android.content.Context;

/**
 * PV送信に使う AppId を提供します。AppId はアプリのパッケージ名です。
 */
public class AppIdProvider {

    private String appId;

    public AppIdProvider(Context context) {
        // A null context leaves the AppId null, and PvRequest then omits the appid parameter.
        appId = context == null ? null : context.getPackageName();
    }

    /**
     * AppId を返します。
     * 
     * @return AppId
     */
    public String getAppId() {
        return appId;
    }
}
