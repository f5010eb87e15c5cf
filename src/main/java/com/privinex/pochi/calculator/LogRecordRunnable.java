/*
 * Runs on a separate thread after a record is saved: compares the current time with the first-boot
 * time from ConfigPrefs and logs one of two Flurry events as a timed event.
 */
package com.privinex.pochi.calculator;

import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.flurry.android.FlurryAgent;

import java.util.Calendar;

class LogRecordRunnable implements Runnable{


	final SaveRecordListener owner;

	LogRecordRunnable(SaveRecordListener owner) {
		super();
		this.owner = owner;
	}

	public void run() {
		long firstTime = ConfigPrefs.getInstance(owner.owner.activity).getFirstBootTime();
		Calendar nowTime = Calendar.getInstance();
		// 初回立ち上げから24時間以内の記録
		if(nowTime.getTimeInMillis()<(firstTime+1000*60*60*24)){
			// ログを取る
			FlurryAgent.logEvent(owner.owner.activity.getString(R.string.EVENT_RECORD_FIRST_DAY), true);

		}else{ // 24時間経過後の記録
			// ログを取る
			FlurryAgent.logEvent(owner.owner.activity.getString(R.string.EVENT_RECORD), true);
		}
	}

}
