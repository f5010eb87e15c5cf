/*
 * Base class for the tab fragments that request an ad. Subclasses supply the space id and
 * parameters, and loadAd passes them to sendAdRequest. An empty or null id skips the request, and
 * a null parameter map skips only the event. The tracker's callbacks go to AdListener.
 */
package com.privinex.pochi.settings;

import android.app.Fragment;
import android.content.Context;

import java.util.HashMap;

public abstract class AdFragment extends Fragment {

	public void loadAd(Context context) {
		sendAdRequest(context, getAdSpaceId(), getAdParams());
	}

	public void sendAdRequest(Context context, String sid, HashMap param) {
		// A null or empty space id sends nothing and creates no tracker.
		if (sid == null || sid.length() <= 0) {
			return;
		}
		final jp.co.weltalin.android.sensor.SensorBeaconer adRequest = new jp.co.weltalin.android.sensor.SensorBeaconer(
				context, "", sid);
		if (param != null) {
			adRequest.sendEvent("", param);
		}
		final jp.co.weltalin.android.sensor.SensorTracker adLoader = new jp.co.weltalin.android.sensor.SensorTracker(
				context);
		// The listener keeps the tracker so its cookies can be synced from its callback.
		AdListener ad = new AdListener(this, adLoader);
		adLoader.setListener(ad);
	}

	abstract protected String getAdSpaceId();

	abstract protected HashMap getAdParams();
}
