/*
 * Rebuilds all alarms from the current preferences. Each of the morning, noon and night slots is
 * set for the next 9:00, 13:00 or 20:00 if enabled, and cancelled otherwise; each slot uses the
 * same number as both its id and its type. A type 0 start-count alarm is always set for 01:00
 * tomorrow. Setting an alarm with an id that already exists replaces the old one, so repeated
 * calls leave one alarm per id.
 */
package com.privinex.pochi.alarm;

import android.content.Context;

import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;

import java.util.Date;

public class AlarmScheduler {

	public static void scheduleAll(Context context) {

		// 通知設定してたらセットする
		if (ConfigPrefs.getInstance(context).isNotifMorning()) {
			// Example: called at 21:15 with the morning slot on, this sets an alarm for 09:00
			// tomorrow.
			AlarmHelper.getInstance(context).setAlarm(1,
					AlarmTimes.nextTimeOfDay(9),
					1, context.getString(R.string.osirase_message));
		} else {
			AlarmHelper.getInstance(context)
					.cancelAlarm(1, 1);
		}
		if (ConfigPrefs.getInstance(context).isNotifNoon()) {
			AlarmHelper.getInstance(context).setAlarm(2,
					AlarmTimes.nextTimeOfDay(13),
					2, context.getString(R.string.osirase_message));
		} else {
			AlarmHelper.getInstance(context)
					.cancelAlarm(2, 2);
		}
		if (ConfigPrefs.getInstance(context).isNotifNight()) {
			AlarmHelper.getInstance(context).setAlarm(3,
					AlarmTimes.nextTimeOfDay(20),
					3, context.getString(R.string.osirase_message));
		} else {
			AlarmHelper.getInstance(context)
					.cancelAlarm(3, 3);
		}

		// 起動回数カウントを翌日01:00にかえる
		long startSeconds = AlarmTimes.nextDayStartSeconds();
		// The seconds are multiplied back into milliseconds here.
		AlarmHelper.getInstance(context).setAlarm(0,
				new Date(startSeconds * 1000L),
				0, "");

	}

}
