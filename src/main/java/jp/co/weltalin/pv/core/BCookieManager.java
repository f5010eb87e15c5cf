package jp.co.weltalin.pv.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * B Cookie の保存・読み込み・送信に関する機能
 */
public class BCookieManager {
    /**
     * Kept static so every manager shares the one sync instance that createInstance returns.
     */
    private static CookieSyncManager cookieSyncManager;

    private static final String BCOOKIE_KEY = "APPBCOOKIE";

    private String bCookie;

    /**
     * B Cookie の保存・読み込み・送信に関するクラスのコンストラクタ。
     */
    public BCookieManager() {
        // A new manager starts with no BCookie, so syncCookies does nothing until setBCookie is
        // called.
        resetBCookie();
    }

    /**
     * B Cookie を SharedPreferences に保存します（同期）。 
     *
     * @param context コンテキスト
     * @param bCookie B Cookie
     */
    public static void saveBCookie(Context context, String bCookie) {
        SharedPreferences pref = context.getSharedPreferences("YJADSDK", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(BCOOKIE_KEY, bCookie);
        // commit writes synchronously and blocks the caller until the value is stored.
        editor.commit();
    }

    /**
     * B Cookie を SharedPreferences より読み込みます（同期）。
     *
     * @param context コンテキスト
     * @return B Cookie
     */
    public static String loadBCookie(Context context) {
        SharedPreferences pref = context.getSharedPreferences("YJADSDK", Context.MODE_PRIVATE);
        // Returns null when nothing has been saved yet under this key.
        return pref.getString(BCOOKIE_KEY, null);
    }

    /**
     * B Cookie を取得します。ロード済みのCookieを返却する想定となります。
     * 
     * @return B Cookie
     */
    public String getBCookie() {
        return bCookie;
    }

    /**
     * B Cookie を取得します。
     * 
     * @param context コンテキスト
     * @return B Cookie
     */
    public String fetchBCookie(final Context context) {
        // Reads through BCookieProvider; it does not change the held bCookie.
        return BCookieProvider.fetch(context);
    }

    /**
     * B Cookie をセットします。
     * 
     * @param bCookie B Cookie
     */
    public void setBCookie(String bCookie) {
        this.bCookie = bCookie;
    }
    
    // ユーティリティ

    /**
     * B Cookie をリセットします。
     */
    public void resetBCookie() {
        setBCookie(null);
    }

    /**
     * BCookieをサードパーティーCookieにセットします。すでにBCookieがセットされていた場合は上書きとなります。
     * 
     * @param context 
     *            Cookieをセットする際に用いるContext。
     */
    public void syncCookies(Context context) {
        // Exits before touching WebView cookies, so a missing BCookie leaves existing cookies as
        // they are.
        if (bCookie == null) {
            Logger.debug("Sync failed because BCookie is null");
            return;
        }
        
        cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.startSync();

        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Expired cookies are cleared before writing so the new B cookie replaces them.
        cookieManager.removeExpiredCookie();

        // The leading dot in the domain makes the cookie apply to all weltalin.co.jp subdomains, with
        // a fixed far-future expiry.
        String cookieStr = String.format(
                "B=%s; expires=Tue, 02-Jun-2037 20:00:00 GMT; path=/; domain=.weltalin.co.jp", bCookie);
        cookieManager.setCookie("weltalin.co.jp", cookieStr);
        // Forces the cookie out to persistent storage now instead of waiting for the periodic
        // sync.
        cookieSyncManager.sync();

        Logger.debug("Sync Bcookie: " + cookieStr);
        Logger.debug("Sync BCookie start");
    }

}
