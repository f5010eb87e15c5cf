/*
 * Posts a notification for an AppInfo. NotificationHandlerRegistry.buildNotification creates it,
 * and the system NotificationManager shows it under the given id, so a later call with the same id
 * replaces it. Returns true once a notification was built. A null build is logged and returns
 * false, and exceptions are logged rather than thrown.
 */
package jp.co.weltalin.android.common.apn;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.common.apn.YAINModel.AppInfo;

public class PeronNotifier implements NotificationHandler {

    @Override
    public boolean handle(int id, Context applicationContext, int notificationIcon,
            AppInfo appInfo, Intent intent, ComponentName cls) {
        boolean success = false;
        try {
            Notification n = NotificationHandlerRegistry.buildNotification(applicationContext,
                    notificationIcon, appInfo, intent, cls);
            if (n == null) {
                ApnUtils.logError("ERROR: ペロン送信 notification取得できず");
            } else {
                success = true;
                NotificationManager mng = (NotificationManager) applicationContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mng.notify(id, n);
            }
        } catch (Exception e) {
            ApnUtils.logError("ERROR: ペロン送信 " + e);
        }
        return success;
    }
}
