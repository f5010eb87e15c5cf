/*
 * Sends one page-view GET when run, normally on a worker thread, and reports the result to an
 * optional listener. run reads the stored B cookie, builds the query from the constructor values,
 * sends the cookie as B=..., and saves any new B value from Set-Cookie before checking the status.
 * HTTP 200 calls onFinish, other statuses report ERROR_HTTP with the code, and exceptions report
 * ERROR_NETWORK. The shared BCookieManager is updated in memory and through saveBCookie, so later
 * requests reuse the cookie.
 */
package jp.co.weltalin.pv.core;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.pv.ErrorInfo;
import jp.co.weltalin.pv.PvListener;

/**
 * PV(ページビュー)リクエストを送信します。別スレッドで実行します。
 * レスポンスで B Cookie が返された場合は保存します。
 */
public class PvRequest implements Runnable {

    /** PV送信先 */
    static final String PV_URL = "http://sensor.example/pv";

    /** 通信エラー */
    public static final int ERROR_NETWORK = 1;
    /** HTTPエラー（サブコードはHTTPステータス） */
    public static final int ERROR_HTTP = 2;

    private final Context context;
    private final String siteName;
    private final String pvt;
    private final String actname;
    private final String noInsertUrl;
    private final boolean isDebugMode;
    private final BCookieManager cookieManager;
    private final AppIdProvider appIdProvider;
    private final PvListener listener;

    public PvRequest(Context context, String siteName, String pvt,
            String actname, String noInsertUrl, boolean isDebugMode,
            BCookieManager cookieManager, AppIdProvider appIdProvider,
            PvListener listener) {
        this.context = context;
        this.siteName = siteName;
        this.pvt = pvt;
        this.actname = actname;
        this.noInsertUrl = noInsertUrl;
        this.isDebugMode = isDebugMode;
        this.cookieManager = cookieManager;
        this.appIdProvider = appIdProvider;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // 保存済みの B Cookie を読み込む
            String bCookie = cookieManager.fetchBCookie(context);
            cookieManager.setBCookie(bCookie);

            StringBuilder url = new StringBuilder(PV_URL);
            // encode turns a null siteName, pvt or actname into an empty value, so these three
            // parameters are always present.
            url.append("?s=").append(encode(siteName));
            url.append("&pvt=").append(encode(pvt));
            url.append("&actname=").append(encode(actname));
            // url and appid are left out entirely when null, unlike the three parameters above.
            if (noInsertUrl != null) {
                url.append("&url=").append(encode(noInsertUrl));
            }
            String appId = appIdProvider.getAppId();
            if (appId != null) {
                url.append("&appid=").append(encode(appId));
            }
            if (isDebugMode) {
                url.append("&debug=1");
            }
            // The full URL, including the app id, is logged at debug level.
            Logger.debug("PV request: " + url);

            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            // No Cookie header is sent while no B value is known.
            if (bCookie != null) {
                conn.setRequestProperty("Cookie", "B=" + bCookie);
            }

            // getResponseCode sends the request and blocks up to the 10-second limits. 4xx and 5xx
            // statuses return a code here rather than throwing.
            int code = conn.getResponseCode();

            // 返された B Cookie を保存する
            String newBCookie = findBCookie(conn.getHeaderFields());
            if (newBCookie != null) {
                BCookieManager.saveBCookie(context, newBCookie);
                cookieManager.setBCookie(newBCookie);
                Logger.debug("Save BCookie: " + newBCookie);
            }

            // Only 200 is success; every other code goes to onError with the status as the
            // sub-code.
            if (code == HttpURLConnection.HTTP_OK) {
                Logger.debug("PV send finished");
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                Logger.warn("PV send failed: HTTP " + code);
                if (listener != null) {
                    listener.onError(new ErrorInfo(ERROR_HTTP, "HTTP error", code));
                }
            }
        } catch (Exception e) {
            // Covers URL, encoding and I/O failures, and the message is the exception's toString.
            // An exception thrown by listener.onFinish also lands here and is reported through
            // onError.
            Logger.error("PV send failed", e);
            if (listener != null) {
                listener.onError(new ErrorInfo(ERROR_NETWORK, String.valueOf(e)));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(String value) throws Exception {
        // UTF-8 form encoding turns spaces into '+', so "top page" becomes "top+page"; null
        // becomes an empty string.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * Set-Cookie ヘッダから B の値を取り出します。
     */
    private static String findBCookie(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // The header map can hold a null key for the status line, which is skipped; the header
            // name match ignores case.
            if (entry.getKey() == null || !entry.getKey().equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            for (String cookie : entry.getValue()) {
                // Only the part before the first ';' is the name=value pair: "B=abc; path=/" gives
                // "B=abc".
                String pair = cookie.split(";", 2)[0].trim();
                // An empty "B=" is ignored, and the first non-empty B in header order wins.
                if (pair.startsWith("B=") && pair.length() > 2) {
                    return pair.substring(2);
                }
            }
        }
        return null;
    }
}
