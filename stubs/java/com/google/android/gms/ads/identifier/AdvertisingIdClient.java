// Stand-in for Google Play services' advertising ID client (a device service, not served).
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public final class AdvertisingIdClient {
	private AdvertisingIdClient() {
	}

	/**
	 * This stub always throws IOException, so callers only reach their failure path. The Play
	 * services client instead returns an Info from the device's service, and throws only when that
	 * service is unavailable or the call fails.
	 */
	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("Google Play services is not available");
	}

	public static final class Info {
		private final String id;
		private final boolean limitAdTracking;

		public Info(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}
}
