/*
 * Performs HTTP GETs with one cookie store shared by every request from the same instance, so
 * cookies set by one response go out on the next. Each fetch builds a new client with a
 * single-connection manager and 30-second connect and socket timeouts.
 */
package jp.co.weltalin.android.common.apn;

import android.net.Uri;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * GET 1回分の通信を行う。失敗時は例外を投げずに null を返す。
 * 戻り値のエンティティは呼び出し側が読み出す。
 * 取得先はすべて http:// のため http のみ登録する(既定の接続管理は SSL の初期化で
 * 端末側の org.apache.http.conn.ssl と衝突する)。
 */
public class HttpFetcher {
	private static final int TIMEOUT_MSEC = 30000;

	private final CookieStore cookieStore = new BasicCookieStore();
	private boolean followRedirects = true;

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	public HttpResponse fetch(Uri uri) {
		return fetch(uri.toString());
	}

	/**
	 * @return レスポンス。通信エラー、ステータス 400 以上の場合は null
	 */
	public HttpResponse fetch(String url) {
		try {
			// Only the http scheme is registered, so an https URL fails at connect and ends in the
			// catch branch as null.
			HttpClientBuilder builder = HttpClientBuilder.create().setDefaultCookieStore(cookieStore)
					.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
							.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
					.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT_MSEC)
							.setSocketTimeout(TIMEOUT_MSEC).build());
			// With redirects disabled, a 3xx response is returned as-is, because only codes of 400
			// and above become null.
			if (!followRedirects) {
				builder.disableRedirectHandling();
			}
			HttpResponse response = builder.build().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() >= 400) {
				return null;
			}
			return response;
		} catch (Exception e) {
			// Any exception, such as a malformed URL or a timeout, is logged with the URL and
			// turned into null.
			ApnUtils.logError("ERROR: 通信に失敗しました " + url + " " + e);
			return null;
		}
	}
}
