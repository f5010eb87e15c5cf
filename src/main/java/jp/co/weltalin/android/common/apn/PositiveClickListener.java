/*
 * Handles the Yes button. It opens the item's market URI, prefetches the stored URI in the
 * background, dismisses the dialog, calls onAccept, and logs event 4 with the package and name.
 */
package jp.co.weltalin.android.common.apn;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashMap;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final PeronDialog owner;
    final Activity activity;
    final Context context;
    final String uri;

    PositiveClickListener(PeronDialog owner, Activity activity, Context context, String uri) {
        this.owner = owner;
        this.activity = activity;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String apnId = ApnUtils.buildApnId(activity.getApplicationContext(), owner.appInfo);
        // The target URI is built from an id that ApnUtils.buildApnId derives from the application
        // context and the AppInfo.
        Intent intent = new Intent(Intent.ACTION_VIEW, owner.appInfo.getMarketUri(apnId));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // context is an application context, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApnUtils.startActivitySafely(context, intent);
        PeronFileUtil.prefetchUrls(uri);
        dialog.dismiss();
        if (owner.callback != null) {
            // Callback exceptions are swallowed so event 4 is still logged.
            try {
                owner.callback.onAccept();
            } catch (Exception e) {
            }
        }
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("eventId", "4"); // ダイアログでYesを選択
        event.put("package", owner.appInfo.getPackageName());
        event.put("itemId", owner.appInfo.getName());
        owner.logEvent(context, 4, event);
    }

}
