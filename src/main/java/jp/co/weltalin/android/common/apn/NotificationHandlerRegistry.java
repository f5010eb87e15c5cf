/*
 * Keeps a static map from string keys to NotificationHandler instances, seeded with a
 * PeronNotifier under a default key that unknown keys fall back to. Further handlers are added by
 * class name through reflection. resolveNotificationId picks a notification ID from intent extras
 * or from the key's hash, shifting it away from IDs listed as in use. buildNotification assembles
 * the Notification for one app entry from its ticker, title, text and image, plus an optional
 * activity to open on tap.
 */
package jp.co.weltalin.android.common.apn;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;

public class NotificationHandlerRegistry {

    private static String defaultKey = "__DEFAULT__";

    private static final HashMap<String, NotificationHandler> handlers = new HashMap<String, NotificationHandler>();
    static {
        // Filled at class load, so getHandler and getDefaultHandler find the default at once;
        // registering another handler under __DEFAULT__ replaces it.
        handlers.put(defaultKey, new PeronNotifier());
    }

    public static NotificationHandler getHandler(String key) {
        // Unknown keys, and a null key since HashMap permits one, fall back to the default
        // handler.
        NotificationHandler handler = handlers.get(key);
        if (handler == null) {
            handler = getDefaultHandler();
        }
        return handler;
    }

    public static NotificationHandler getDefaultHandler() {
        return handlers.get(defaultKey);
    }

    /***
     * ハンドラを登録する
     */
    public static boolean registerHandler(String key, String className) {
        boolean result = false;
        // Null or empty keys return false without loading anything. The class is created
        // reflectively, so it needs an accessible no-argument constructor and must implement
        // NotificationHandler; any failure prints the stack trace and returns false, and a key
        // already present is overwritten.
        if (key != null && key.length() > 0) {
            try {
                NotificationHandler handler =
                        (NotificationHandler) Class.forName(className).newInstance();
                if (handler != null) {
                    handlers.put(key, handler);
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    public static boolean hasHandler(String key) {
        // Counts only keys actually stored, the default key included; getHandler answers for every
        // key regardless.
        return handlers.containsKey(key);
    }

    public static int resolveNotificationId(Intent intent, String key) {
        int result;
        // An explicit ID extra wins outright and is not checked against IDs in use; a non-numeric
        // one falls back to the fixed ID 773249.
        String extraId = intent.getStringExtra("EXTRA_KEY_NOFICATION_ID");
        if (extraId != null && extraId.length() > 0) {
            try {
                result = Integer.parseInt(extraId);
            } catch (NumberFormatException e) {
                result = 773249;
            }
        } else {
            // Without that extra the key's hashCode is used, shifted past any ID in the in-use
            // extra. Example: in-use 5,6 and hash 5: index 0 clashes so the ID becomes 6, the
            // rescan hits index 1 and it becomes 7, and the next scan finds no clash, giving 7.
            result = key.hashCode();

            // 使用中の ID と重なる場合は ID をずらす
            String usingIds = intent.getStringExtra("EXTRA_KEY_NOFICATION_IDS_IN_USE");
            if (usingIds != null && usingIds.length() > 0) {
                boolean makeSafety = true;

                int[] ints = ApnUtils.parseIntList(usingIds);
                for (int i = 0; i < ints.length; i++) {
                    if (ints[i] == result) {
                        boolean make = false;
                        // Bumps the ID by one past the clashing value; the check compares only
                        // against the entry that clashed, so the first increment always succeeds,
                        // and the scan then starts again so earlier entries are checked against the
                        // new ID too.
                        for (int j = 0; j < 30; j++) {
                            result++;
                            if (ints[i] != result) {
                                make = true;
                                break;
                            }
                        }
                        makeSafety = make;
                        if (!makeSafety) {
                            break;
                        }
                        // The loop's i++ brings i back to 0, so the whole list is scanned again
                        // for the new ID; each restart raises the ID and the list is finite, so
                        // scanning ends.
                        i = -1;
                    }
                }
                // Reached only if the shifting gives up, in which case the same fixed fallback ID
                // is used.
                if (!makeSafety) {
                    result = 773249;
                }
            }
        }
        return result;
    }

    public static Notification buildNotification(
            Context context,
            int noticificationIcon,
            YAINModel.AppInfo appInfo,
            Intent intent,
            ComponentName activityComp) {
        Notification notification = null;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        int priority = Notification.PRIORITY_DEFAULT;
        builder.setSmallIcon(noticificationIcon);
        builder.setWhen(java.lang.System.currentTimeMillis());
        // Defaults request only the notification light, not sound or vibration, and auto-cancel
        // removes the notification once tapped.
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);

        // 低優先度指定時は API 16 以上で最小、それ未満で低の優先度にする
        if (YAINService.isLowPriority()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                priority = Notification.PRIORITY_MIN;
            } else {
                priority = Notification.PRIORITY_LOW;
            }
        }

        CharSequence ticker = appInfo.getNotificationTicker();
        builder.setTicker(ticker);
        builder.setContentTitle(appInfo.getNotificationTitle());

        if (activityComp != null) {
            // A tap target is added only when an activity component is given; it receives the app
            // entry, the icon, the JSON-icon flag and the logger copied from the incoming intent.
            Intent activityIntent = new Intent();
            activityIntent.setComponent(activityComp);
            activityIntent.putExtra("APP_INFO", appInfo);
            activityIntent.putExtra("NOTIFICATION_ICON", noticificationIcon);
            activityIntent.putExtra("EXTRA_KEY_USE_ICON_FROM_JSON",
                    intent.getBooleanExtra("EXTRA_KEY_USE_ICON_FROM_JSON", false));
            activityIntent.putExtra("EXTRA_KEY_LOGGER",
                    (Parcelable) intent.getParcelableExtra("EXTRA_KEY_LOGGER"));
            // The request code is the app's package hash, so each app's notification keeps its own
            // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras only for the same app.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    appInfo.getPackageName().hashCode(), activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
        }

        // 画像のセット
        final String imagePath = appInfo.getImagePath(context);
        if (imagePath != null) {
            Bitmap image = null;
            try {
                // A failed decode, whether an OutOfMemoryError (after which System.gc is
                // requested) or a null result, gets one retry; if that fails too the notification
                // has no large icon.
                image = BitmapFactory.decodeFile(imagePath);
            } catch (OutOfMemoryError e1) {
                image = null;
                System.gc();
            }
            if (image == null) {
                try {
                    image = BitmapFactory.decodeFile(imagePath);
                } catch (OutOfMemoryError e) {
                    image = null;
                    // avoid crash
                }
            }
            if (image != null) {
                builder.setLargeIcon(image);
            }
        }

        String rawContent = appInfo.getNotificationContent();
        if (rawContent != null) {
            // The body text is trimmed; null content leaves the notification without text.
            builder.setContentText(rawContent.trim());
        }

        try {
            notification = builder.getNotification();
            // Priority is written onto the built Notification object rather than through the
            // builder; any Throwable while building leaves notification null, which is what the
            // caller receives.
            notification.priority = priority;
        } catch (Throwable e) {
            // 通知を生成できない場合は null を返す
        }

        return notification;
    }

}
