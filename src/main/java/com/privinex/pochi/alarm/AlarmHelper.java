/*
 * Sets and cancels one-shot broadcast alarms that deliver AlarmReceiver intents carrying a type
 * and an optional message. Callers pass a uniqueId that becomes the PendingIntent request code. A
 * later cancel with the same uniqueId matches, because PendingIntent matching ignores extras.
 */
package com.privinex.pochi.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class AlarmHelper {
	private Context context;
	private static AlarmHelper instance;

	public AlarmHelper(Context context) {
		this.context = context;
	}

	/**
	 * Lazily created and synchronized. The first context passed is kept for the process lifetime,
	 * and later arguments are ignored.
	 */
	public static synchronized AlarmHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmHelper(context);
		}
		return instance;
	}

	public void setAlarm(int uniqueId, Date alarmTime, int type, String message) {
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, alarmTime.getTime(),
				buildPendingIntent(uniqueId, type, message));
	}

	public void cancelAlarm(int uniqueId, int type) {
		getAlarmManager().cancel(buildPendingIntent(uniqueId, type, null));
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Cancelling passes a null message, so no "message" extra is added. The intent still matches
	 * the stored one, because only the component and the request code count toward matching.
	 */
	private PendingIntent buildPendingIntent(int uniqueId, int type, String message) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		if(message != null)
			intent.putExtra("message", message);
		intent.putExtra("type", type);
		// Flags 0 returns any existing matching PendingIntent as it is, together with the extras
		// it was first created with.
		return PendingIntent.getBroadcast(context, uniqueId, intent, 0);
	}

}
