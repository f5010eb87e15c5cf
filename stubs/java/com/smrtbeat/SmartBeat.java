// Stand-in for the SmartBeat crash-reporting SDK (not served): writes the call to the log.
package com.smrtbeat;

import android.app.Application;
import android.util.Log;

public final class SmartBeat {
	private SmartBeat() {
	}

	public static void initAndStartSession(Application application, String apiKey) {
		Log.i("SmartBeat", "initAndStartSession " + apiKey);
	}
}
