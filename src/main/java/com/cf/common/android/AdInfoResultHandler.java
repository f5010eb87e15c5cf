/*
 * Adapts the generic load callback to an AdInfoListener, passing failures, HTTP errors and empty
 * results straight through. A loaded response is reported only when it carries both 'unixtime' and
 * 'order' entries; otherwise the listener gets onEmpty. If that timestamp is newer than the one in
 * CpiAdPrefs, the order is saved, the next index is reset to 0 and the new time is stored before
 * the response is reported.
 */
package com.cf.common.android;

import android.content.Context;

import java.util.HashMap;

class AdInfoResultHandler implements LoadCallback {

    final CpiAdInfoLoader loader;
    private AdInfoListener listener = null;
    private Context context = null;

    public AdInfoResultHandler(CpiAdInfoLoader loader, Context context, AdInfoListener listener) {
        this.loader = loader;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onFailure() {
        listener.onFailure();
    }

    @Override
    public void onHttpError(int responseCode) {
        listener.onError(responseCode);
    }

    @Override
    public void onLoaded(XmlResponse response) {
        CpiAdXmlResponse r = (CpiAdXmlResponse) response;
        if (r != null && r.getData() != null) {
            HashMap map = r.getOrder();
            if (map.containsKey("unixtime") && map.containsKey("order")) {

                // A non-numeric 'unixtime' string makes Long.valueOf throw NumberFormatException,
                // which leaves this callback without notifying the listener.
                long unixTime = Long.valueOf((String) map.get("unixtime"));
                String order = (String) map.get("order");
                CpiAdPrefs prefs = new CpiAdPrefs(context);

                // The comparison is strictly greater. A response stamped 100 when 100 is stored
                // keeps the saved order and its next index. A response stamped 101 replaces the
                // order and restarts the index at 0.
                if (unixTime > prefs.getUnixTime()) {
                    prefs.setOrder(order);
                    prefs.setNextIndex(0);
                    prefs.setUnixTime(unixTime);
                }
                listener.onLoaded(r);
            } else {
                listener.onEmpty();
            }
        } else {
            listener.onEmpty();
        }
    }

    @Override
    public void onEmpty() {
        listener.onEmpty();
    }

}
