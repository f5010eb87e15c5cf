/*
 * Singleton loader for the ad-info XML, built on the inherited cached loading. It forms the
 * request URL from an optional base URL and a file name, and caches under the fixed local name
 * 'cpiad_info.xml'. It parses responses into CpiAdXmlResponse. The listener-based load wraps the
 * caller's AdInfoListener in an AdInfoResultHandler, which stores the ad order, and hands it to
 * the inherited load.
 */
package com.cf.common.android;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

public class CpiAdInfoLoader extends CachedXmlLoader {

    private final String defaultUrl = "http://calendar.apps.ad-server.example/cpiad/1.0.0/xml/android/";
    private final String pathSuffix = "/cpiad/1.0.0/xml/android/";
    private String fileName = "";
    private String baseUrl  = "";

    // singleton
    private static CpiAdInfoLoader instance = null;
    private CpiAdInfoLoader() {}
    /**
     * Lazily creates the one shared instance on first call, so file name and base URL set by one
     * caller are seen by all.
     */
    public static CpiAdInfoLoader getInstance() {
        CpiAdInfoLoader self;
        if (instance != null) {
            self = instance;
        } else {
            instance = new CpiAdInfoLoader();
            self = instance;
        }
        return self;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    @Override
    protected String getUrl() {
        // An empty base URL selects the built-in default host. Otherwise base B and file name F
        // give B followed by pathSuffix, F and '.xml'.
        if ("".equals(baseUrl)) {
            return defaultUrl + fileName + ".xml";
        } else {
            return baseUrl + pathSuffix + fileName + ".xml";
        }
    }

    @Override
    protected String getFileName() {
        return "cpiad_info.xml";
    }

    @Override
    protected XmlResponse parseXml(XmlPullParser xpp) {
        return new CpiAdXmlResponse(xpp);
    }

    public void load(Context context, AdInfoListener listener, boolean isForceUpdate) {
        load(context, new AdInfoResultHandler(this, context, listener), isForceUpdate);
    }
}
