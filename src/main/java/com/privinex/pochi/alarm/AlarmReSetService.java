/*
 * Runs AlarmScheduler.scheduleAll on a worker thread once per start intent. AlarmReceiver starts
 * it after a boot, because the system clears alarms on reboot.
 */
package com.privinex.pochi.alarm;

import android.app.IntentService;
import android.content.Intent;

public class AlarmReSetService extends IntentService {

	public AlarmReSetService(String name) {
		super(name);
	}

	public AlarmReSetService() {
		super("AlarmReSetService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		AlarmScheduler.scheduleAll(getApplicationContext());

	}

}
