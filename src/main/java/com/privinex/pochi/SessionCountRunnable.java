/*
 * Runnable started on a worker thread by every PochiRecoActivity.onStart. It raises the stored
 * start count by one and logs a retention event for the number of whole days since the first
 * counted start. The first run stores the current time as that base and logs day 0.
 */
package com.privinex.pochi;

import android.text.format.DateUtils;

import com.privinex.pochi.settings2.ConfigPrefs;

class SessionCountRunnable implements Runnable {

	final PochiRecoActivity activity;

	SessionCountRunnable(PochiRecoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ConfigPrefs configPrefs = ConfigPrefs
				.getInstance(PochiRecoActivity.getAppContext());

		int startCount = configPrefs.getStartCount();
		configPrefs.setStartCount(startCount + 1);
		
		long startCountDate = configPrefs.getStartCountOneDayDate();
		long nowDate = System.currentTimeMillis();
		long execLogDate = 0;

		if(startCountDate == 0){
			configPrefs.setStartCountOneDayDate(nowDate);
			
			execLogDate = 0;
			PochiRecoActivity.logRetentionFor(activity, execLogDate);
		}else{
			
			// Days since the first counted start; only the first eight days are logged
			execLogDate = (nowDate - startCountDate) / DateUtils.DAY_IN_MILLIS;
			// Integer division rounds down: a start 2.5 days after the base gives 2 and logs
			// EVENT_RETENTION_2, while 8 days or more logs nothing. Every start within the same
			// day logs that day's event again.
			if(execLogDate < 8L){
				PochiRecoActivity.logRetentionFor(activity, execLogDate);
			}
		}

		
	}
}
