/*
 * Handles the Back key on the recommendation dialog. It notifies the owner's callback, logs event
 * 6 with the item's package and name through the owner, then dismisses the dialog.
 */
package jp.co.weltalin.android.common.apn;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.HashMap;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final PeronDialog owner;
    final Context context;

    BackKeyListener(PeronDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only Back is acted on. Every key, Back included, reaches the false return, so the event
        // is reported as not consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (owner.callback != null) {
                // A throwing callback is swallowed so that logging and dismissal still run.
                try {
                    owner.callback.onBackPressed();
                } catch (Exception e) {
                }
            }
            HashMap<String, String> event2 = new HashMap<String, String>();
            event2.put("eventId", "6"); // ダイアログをBACKでキャンセル
            event2.put("package", owner.appInfo.getPackageName());
            event2.put("itemId", owner.appInfo.getName());
            owner.logEvent(context, 6, event2);
            dialog.dismiss();
        }
        return false;
    }

}
