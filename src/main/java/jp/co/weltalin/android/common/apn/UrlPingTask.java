/*
 * Background task that requests each given URL once and discards the response. When ApnConfig.tag
 * is set, the request carries a cookie named "B" holding that tag.
 */
package jp.co.weltalin.android.common.apn;

import android.net.Uri;
import android.os.AsyncTask;

import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * @hide internal use only.
 */
class UrlPingTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... uris) {
        for (String url : uris) {
            if (url != null) {
                // Null entries are skipped, and each URL gets its own fetcher. A failure on one
                // URL is ignored, so the rest are still requested.
                try {
                    Uri uri = Uri.parse(url);
                    HttpFetcher fetcher = new HttpFetcher();
                    if (ApnConfig.tag != null) {
                        // The cookie is scoped to the whole fixed domain with path "/", so it
                        // matches every host and path under it.
                        BasicClientCookie mycookie = new BasicClientCookie("B", ApnConfig.tag);
                        mycookie.setDomain(".service.example"); // ドメイン配下すべてに送るCookie
                        mycookie.setPath("/");
                        fetcher.getCookieStore().addCookie(mycookie);
                    }
                    fetcher.setFollowRedirects(false);
                    fetcher.fetch(uri);
                } catch (Exception ignore) {
                }
            }
        }
        return null;
    }
}
