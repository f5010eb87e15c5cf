/*
 * Finishes the activity whenever the dialog is dismissed; the isFinishing check skips the case
 * where a button handler has already called finish.
 */
package com.cf.common.android;

import android.content.DialogInterface;

class CpiAdDismissListener implements DialogInterface.OnDismissListener {
	final CpiAdShowTask task;

	CpiAdDismissListener(CpiAdShowTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if ((this.task.listener.activity.activity != null)
				&& (!this.task.listener.activity.activity
						.isFinishing()))
			this.task.listener.activity.activity.finish();
	}
}
