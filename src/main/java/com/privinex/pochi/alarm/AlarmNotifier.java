/*
 * Posts a status-bar notification for a fired alarm. Tapping it opens PochiRecoActivity with the
 * extras src "MODE_ALERM" and from "NOTIFICATION". The message is used as both the ticker and the
 * body text, the title is the app name, and the launcher icon is decoded as the large icon.
 */
package com.privinex.pochi.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;

public class AlarmNotifier {

	public static void showNotification(Context context, int type, String message) {
		Bitmap largeIcon;
		Resources resReference = context.getResources();
		largeIcon = BitmapFactory.decodeResource(resReference,
				R.drawable.ic_launcher);
		Intent actionIntent = null;

		actionIntent = new Intent();
		actionIntent.putExtra("src", "MODE_ALERM");
		actionIntent.putExtra("from", "NOTIFICATION");
		actionIntent.setClass(context, PochiRecoActivity.class);

		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent, and its extras are refreshed on each call.
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				actionIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Service.NOTIFICATION_SERVICE);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context.getApplicationContext());
		builder.setContentIntent(pi);
		builder.setTicker(message);
		builder.setSmallIcon(R.drawable.noti_icon);
		builder.setContentTitle(context.getResources().getString(R.string.app_name));
		builder.setContentText(message);
		builder.setLargeIcon(largeIcon);

		builder.setWhen(System.currentTimeMillis());

		// Uses the system default sound, lights and vibration. setAutoCancel removes the
		// notification when it is tapped.
		builder.setDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_VIBRATE);

		builder.setAutoCancel(true);
		final Notification n = builder.getNotification();
		// The alarm type is the notification id, so each of types 1 to 3 replaces its own earlier
		// notification rather than stacking.
		nm.notify(type, n);

	}

}
