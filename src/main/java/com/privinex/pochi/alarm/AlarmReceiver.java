/*
 * Dispatches alarm broadcasts. The AlarmManager alarms set here are one-shot, so every delivered
 * alarm first reschedules all alarms and then acts on its type. When a notification alarm fires
 * while the screen is off, the full-screen AlarmService overlay is started as well, but only if it
 * is not already running.
 */
package com.privinex.pochi.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles every alarm: types 1 to 3 show a notification, type 0 reports the daily start count.
 * After a reboot it starts AlarmReSetService, which sets the alarms again.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 端末の再起動でアラームが消えるので、再設定サービスで全て掛け直す
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			context.startService(new Intent(context, AlarmReSetService.class));
			return;
		}

		boolean isShowNotify = false;

		String message = "";
		int type = -1;
		// A broadcast with no extras makes getExtras return null, so bundle access throws. The
		// catch then returns before any rescheduling. A missing "type" leaves -1, which matches no
		// case below but is still rescheduled.
		try {
			Bundle bundle = intent.getExtras();
			if (bundle.containsKey("message"))
				message = bundle.getString("message");
			if (bundle.containsKey("type")) {
				type = bundle.getInt("type");
			}

		} catch (Throwable e) {
			e.printStackTrace();
			return;
		}
		// Without this call, the alarm that just fired would not recur.
		AlarmScheduler.scheduleAll(context);

		switch (type) {
		// 朝・昼・夜の通知
		case 1:
		case 2:
		case 3:
			isShowNotify = true;
			AlarmNotifier.showNotification(context, type, message);
			break;
		// 起動回数の集計
		case 0:
			ConfigPrefs configPrefs = ConfigPrefs.getInstance(context);
			int startCount = configPrefs.getStartCount();
			// A count of 0 sends no analytics session. The count is reset to 0 in either case, so
			// each report covers only the period since the previous type 0 alarm.
			if (startCount > 0) {
				FlurryAgent.onStartSession(context,
						context.getString(R.string.Flurry_App_Key));
				Map<String, String> params = new HashMap<String, String>();
				params.put("Starting times of the day", String.valueOf(startCount));
				FlurryAgent.logEvent(context.getString(R.string.EVENT_START_COUNT), params);
				FlurryAgent.onEndSession(context);
			}
			configPrefs.setStartCount(0);
			break;
		}

		if (isShowNotify) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// With the screen on, the notification alone is shown. With the screen off, the
			// overlay is shown as well.
			if (pm.isScreenOn() == false) {
				startAlarmService(context, type, message);
			}
		}

	}

	private void startAlarmService(Context context, int type, String message) {

		if (AppUtils.isServiceRunning(context, AlarmService.class.getCanonicalName()) == false) {

			Intent intent = new Intent();
			intent.setClass(context, AlarmService.class);
			intent.putExtra("message", message);
			intent.putExtra("type", type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intent);
		}

	}

}
