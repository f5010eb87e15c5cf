/*
 * Closes the alarm overlay: it removes dialogView from the window manager, stops the service and
 * clears the field. The null check turns a second tap into a no-op.
 */
package com.privinex.pochi.alarm;

import android.app.Service;
import android.view.View;
import android.view.WindowManager;

class CloseClickListener implements View.OnClickListener {

	final AlarmService service;

	CloseClickListener(AlarmService alarm) {
		service = alarm;
	}

	@Override
	public void onClick(View view) {
		if (service.dialogView != null) {
			WindowManager wm = (WindowManager) service.getSystemService(Service.WINDOW_SERVICE);
			wm.removeView(service.dialogView);
			service.stopSelf();
			service.dialogView = null;
		}
	}

}
