/*
 * Handles the overlay's look-up button. If the overlay is still attached, it removes it and stops
 * the service; it then records the tap in analytics and opens PochiRecoActivity with the alarm's
 * message.
 */
package com.privinex.pochi.alarm;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

class RestartClickListener implements View.OnClickListener {

	final AlarmService service;

	RestartClickListener(AlarmService alarmservice) {
		service = alarmservice;
	}

	@Override
	public void onClick(View view) {
		if (service.dialogView != null) {
			WindowManager wm = (WindowManager) service.getSystemService(Service.WINDOW_SERVICE);
			wm.removeView(service.dialogView);
			service.stopSelf();
			service.dialogView = null;
		}

		ConfigPrefs configPrefs = ConfigPrefs.getInstance(service
				.getApplicationContext());
		// Runs on every tap, even when the overlay is already gone. The pre-increment means a
		// stored count of 4 is logged as "5" and then saved as 5.
		int startCount = configPrefs.getDialogStartCount();
		Map<String, String> params = new HashMap<String, String>();
		params.put("restart_count", String.valueOf(++startCount));
		FlurryAgent.logEvent("RESTART_FROM_DIALOGBOX", params);

		configPrefs.setDialogStartCount(startCount);

		Intent intent = new Intent();
		intent.setClass(service, PochiRecoActivity.class);
		intent.putExtra("src", "MODE_ALERM");
		intent.putExtra("message", service.message);
		// NEW_TASK is needed because the activity is started from a service context rather than an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(intent);
	}

}
