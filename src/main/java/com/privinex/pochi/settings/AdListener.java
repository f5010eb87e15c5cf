package com.privinex.pochi.settings;

/**
 * Callback for the ad loader; only onFinish() acts, by syncing the cookies of the tracker it
 * holds.
 */
class AdListener extends jp.co.weltalin.android.sensor.SensorPvListener {
	final AdFragment outer;
	final jp.co.weltalin.android.sensor.SensorTracker adRequest;

	AdListener(final AdFragment outer, final jp.co.weltalin.android.sensor.SensorTracker adRequest) {
		this.outer = outer;
		this.adRequest = adRequest;
	}

	@Override
	public void onError(jp.co.weltalin.android.sensor.SensorError ri) {
	}

	@Override
	public void onFinish() {
		adRequest.syncCookies();
	}

	@Override
	public void onStart() {

	}
}
