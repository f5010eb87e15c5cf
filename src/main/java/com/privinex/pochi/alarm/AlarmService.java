/*
 * Shows a full-screen overlay window for an alarm when the screen is off. It reads message and
 * type from the start intent, fills the message text, and wires the look-up button to
 * RestartClickListener and the close button to CloseClickListener. Those listeners share
 * dialogView and message with this service; they remove the overlay, set dialogView to null and
 * stop the service.
 */
package com.privinex.pochi.alarm;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.R;
import com.privinex.pochi.util.AppUtils;

public class AlarmService extends Service {

	/**
	 * Non-null only while the overlay is attached, so the listeners can tell whether it still
	 * needs removing.
	 */
	View dialogView;

	String message = "";
	private int type = 1;

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			final LayoutInflater inflater = LayoutInflater.from(this);
			getResources().getLayout(R.layout.alerm_dialog);
			dialogView = inflater.inflate(R.layout.alerm_dialog, null);

			Bundle bundle = intent.getExtras();
			// A missing bundle or missing keys keep the defaults: an empty message and type 1. An
			// empty message leaves the layout's own text in place.
			if (bundle != null) {
				if (bundle.containsKey("message"))
					message = bundle.getString("message");
			}
			if (bundle != null) {
				if (bundle.containsKey("type"))
					type = bundle.getInt("type");
			}

			if (AppUtils.isNotEmpty(message)) {
				((TextView) dialogView.findViewById(R.id.alerm_message)).setText(message);
			}

			ImageView btnLookUp = (ImageView) dialogView
					.findViewById(R.id.lookupbtn);
			btnLookUp.setOnClickListener(new RestartClickListener(this));

			ImageView btnClose = (ImageView) dialogView.findViewById(R.id.close);
			btnClose.setOnClickListener(new CloseClickListener(this));

			WindowManager wm = (WindowManager) this.getSystemService(Service.WINDOW_SERVICE);

			// TYPE_SYSTEM_ALERT lets the overlay appear above other apps and requires the
			// platform's system-alert-window permission. FLAG_NOT_FOCUSABLE keeps key input away
			// from the overlay.
			WindowManager.LayoutParams parms = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
							WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
							WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					PixelFormat.TRANSLUCENT);
			wm.addView(dialogView, parms);
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
