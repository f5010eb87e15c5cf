// Stand-in for Google Play services (a device service, not served): this host has none installed.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Ignores the context and always reports SERVICE_MISSING, unlike the real check, which
		// returns SUCCESS on a device with Play services.
		return ConnectionResult.SERVICE_MISSING;
	}
}
