/*
 * Shows a recommendation AlertDialog built from an AppInfo. Yes, No and Back are handled by
 * PositiveClickListener, CancelClickListener and BackKeyListener, which read the package-private
 * appInfo and callback and log through logEvent. showFromIntent unpacks the AppInfo, icon and
 * optional logger from Intent extras, then picks a resource icon or an image file. An instance
 * shows at most one dialog, because createDialogBuilder returns null once showDialog has stored
 * one.
 */
package jp.co.weltalin.android.common.apn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class PeronDialog {
    // model
    final YAINModel.AppInfo appInfo;
    /**
     * May be null, in which case the listeners skip it; they also swallow its exceptions.
     */
    final PeronCallback callback;
    // internal
    private final YAINLoggerIF logger;
    private AlertDialog dialog;

    public PeronDialog(YAINModel.AppInfo appInfo, PeronCallback callback, YAINLoggerIF logger) {
        this.appInfo = appInfo;
        this.callback = callback;
        this.logger = logger;
    }

    private AlertDialog.Builder createDialogBuilder(Activity activity) {
        AlertDialog.Builder builder = null;
        // Once a dialog is stored, the builder comes back null and both show methods do nothing.
        if (dialog == null) {
            // 2重表示になることがあるため
            Context appicationContext = activity.getApplicationContext();
            String uri = appInfo.getMessageLabel(appicationContext);
            HashMap<String, String> event = new HashMap<String, String>();
            event.put("eventId", "3"); // ダイアログを表示した
            event.put("package", appInfo.getPackageName());
            event.put("itemId", appInfo.getName());
            // Event 3 is logged before show() runs, so it is recorded even if showDialog then
            // fails.
            logEvent(appicationContext, 3, event);
            // setCancelable(false) keeps the dialog from cancelling itself, and Back is handled by
            // BackKeyListener, which dismisses it. The getMessageLabel value goes to
            // PositiveClickListener, which prefetches it on Yes.
            builder = new AlertDialog.Builder(activity).setTitle(appInfo.getTitle())
                    .setMessage(appInfo.getContent()).setCancelable(false)
                    .setOnKeyListener(new BackKeyListener(this, appicationContext))
                    .setPositiveButton(appInfo.getYesMessage(),
                            new PositiveClickListener(this, activity, appicationContext, uri))
                    .setNegativeButton(appInfo.getNoMessage(),
                            new CancelClickListener(this, appicationContext));
        }
        return builder;
    }

    public void showDialogWithIcon(Activity activity, final int notificationIcon) {
        AlertDialog.Builder builder = createDialogBuilder(activity);
        if (builder != null) {
            builder.setIcon(notificationIcon);
            showDialog(builder);
        }
    }

    public void showDialogWithIconPath(Activity activity, final String iconPath) {
        AlertDialog.Builder builder = createDialogBuilder(activity);
        if (builder != null) {
            try {
                Drawable drawable = Drawable.createFromPath(iconPath);
                builder.setIcon(drawable);
            } catch (java.lang.OutOfMemoryError e) {
                // 画像が読み込めない場合はアイコンなしで表示する
            }
            showDialog(builder);
        }
    }

    private void showDialog(AlertDialog.Builder builder) {
        try {
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            // 表示できない場合は何もしない
        }
    }

    /**
     * Package-private so the listeners can log through the owner. With no logger, the event is
     * dropped.
     */
    void logEvent(Context context, int event, HashMap<String, String> columns) {
        if (logger != null) {
            logger.log(context, event, columns);
        }
    }

    /**
     * Returns true when the show call returns, even if showDialog swallowed a failure. Returns
     * false when APP_INFO is missing, when NOTIFICATION_ICON is absent (read as -1), or when
     * reading the extras throws. A missing logger extra only disables logging.
     */
    public static boolean showFromIntent(Intent intent, Activity activity, PeronCallback callback) {
        try {
            YAINModel.AppInfo appInfo = (YAINModel.AppInfo) intent.getParcelableExtra("APP_INFO");
            int notificationIcon = intent.getIntExtra("NOTIFICATION_ICON", -1);
            YAINLoggerIF logger = (YAINLoggerIF) intent.getParcelableExtra("EXTRA_KEY_LOGGER");
            if (appInfo != null && notificationIcon != -1) {
                PeronDialog pd = new PeronDialog(appInfo, callback, logger);
                final boolean useIconFromJson = intent.getBooleanExtra(
                        "EXTRA_KEY_USE_ICON_FROM_JSON", false);
                // The resource icon extra is required even when the icon comes from the file at
                // getImagePath.
                if (useIconFromJson) {
                    pd.showDialogWithIconPath(activity, appInfo.getImagePath(activity));
                } else {
                    pd.showDialogWithIcon(activity, notificationIcon);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
