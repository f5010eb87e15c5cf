/*
 * Runnable that PochiRecoActivity.onCreate starts on a worker thread. It stores the current time
 * as the first boot time only when the stored value is 0, which means unset, so later launches
 * keep the first value.
 */
package com.privinex.pochi;

import com.privinex.pochi.settings2.ConfigPrefs;

import java.util.Calendar;

class FirstLaunchRunnable implements Runnable {

	final PochiRecoActivity activity;

	FirstLaunchRunnable(PochiRecoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ConfigPrefs configPrefs = ConfigPrefs
				.getInstance(PochiRecoActivity.getAppContext());

		if( configPrefs.getFirstBootTime() == 0){
			// Milliseconds since the epoch; PochiRecoActivity.onStart shows its information dialog
			// only once this value is above 0.
			configPrefs.setFirstBootTime(Calendar.getInstance().getTimeInMillis());
		}
	}
}
