/*
 * Handles the negative button. It dismisses the dialog, calls onIgnore on the owner's callback if
 * one is set, then logs event 5 with the item's package and name.
 */
package jp.co.weltalin.android.common.apn;

import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

class CancelClickListener implements DialogInterface.OnClickListener {
    final PeronDialog owner;
    final Context context;

    CancelClickListener(PeronDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (owner.callback != null) {
            // Exceptions from the callback are swallowed so the event is still logged. The logging
            // below needs owner.appInfo to be non-null.
            try {
                owner.callback.onIgnore();
            } catch (Exception ignore) {
            }
        }
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("eventId", "5"); // ダイアログをキャンセル
        event.put("package", owner.appInfo.getPackageName());
        event.put("itemId", owner.appInfo.getName());
        owner.logEvent(context, 5, event);
    }

}
