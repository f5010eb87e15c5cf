/*
 * Broadcast receiver that, when the intent carries a "referrer" extra, logs one EVENT_REFERRER
 * event to FlurryAgent with that string as the "Referrer" parameter; intents without it are
 * ignored.
 */
package com.privinex.pochi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class PochiReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if( intent.hasExtra("referrer")){

			// The event is placed inside its own short session, started and ended here, because a
			// receiver has no activity session around it.
			FlurryAgent.onStartSession(context, context.getString(R.string.Flurry_App_Key));
			
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("Referrer", intent.getStringExtra("referrer"));
			FlurryAgent.logEvent(context.getString(R.string.EVENT_REFERRER),
					parameters);
			FlurryAgent.onEndSession(context);

		}
	}

}
