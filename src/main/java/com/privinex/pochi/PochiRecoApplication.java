/*
 * Runs once per process before any activity. It sets up analytics, starts a SmartBeat session and
 * initializes FlurryAgent, whose sessions PochiRecoActivity and PochiReferrerReceiver open later.
 */
package com.privinex.pochi;

import android.app.Application;

import com.privinex.pochi.util.AnalyticsSetup;
import com.flurry.android.FlurryAgent;
import com.smrtbeat.SmartBeat;

public class PochiRecoApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();

		AnalyticsSetup.initConfig(this);

		SmartBeat.initAndStartSession(this, "YOUR_SMARTBEAT_API_KEY");


		FlurryAgent.init(this, getString(R.string.Flurry_App_Key));
	}
}
