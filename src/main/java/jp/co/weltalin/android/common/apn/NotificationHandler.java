/*
 * Contract for one way of showing an app entry's notification; NotificationHandlerRegistry stores
 * implementations by key and creates them by class name.
 */
package jp.co.weltalin.android.common.apn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public interface NotificationHandler {

    boolean handle(int noticificationId, final Context context, int noticificationIcon,
            YAINModel.AppInfo appInfo, Intent intent, ComponentName activityComp);

}
