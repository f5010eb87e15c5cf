/*
 * Computes the trigger times used by AlarmScheduler in the device's default time zone.
 */
package com.privinex.pochi.alarm;

import java.util.Calendar;
import java.util.Date;

public class AlarmTimes {

	/**
	 * Returns the next time on the hour at hourOfDay, with minutes and seconds zeroed;
	 * milliseconds keep their current value.
	 */
	public static Date nextTimeOfDay(int hourOfDay) {
		Calendar calendar = Calendar.getInstance();
		// The current hour at or after the target moves the alarm to tomorrow. For example, at
		// 09:30 with target 9, 9 + 1 > 9 gives 09:00 tomorrow, while at 08:59 it gives 09:00
		// today.
		if (calendar.get(Calendar.HOUR_OF_DAY) + 1 > hourOfDay) {
			calendar.add(Calendar.DATE, 1);
		}
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTime();
	}
	
	/**
	 * Returns 01:00:00 tomorrow in whole epoch seconds, with milliseconds dropped by the division.
	 */
	public static long nextDayStartSeconds() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 1);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis() / 1000;
	}

}
