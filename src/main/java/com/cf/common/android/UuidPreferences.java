/*
 * Stores the encoded device UUID, with its creation and last-update times in seconds, in a private
 * SharedPreferences file.
 */
package com.cf.common.android;

import android.content.Context;
import android.content.SharedPreferences;

public class UuidPreferences {

    /**
     * Static, so each construction replaces the shared reference and every instance uses the most
     * recently opened preferences.
     */
    private static SharedPreferences prefs = null;

    public UuidPreferences(Context ctx) {
        prefs = ctx.getSharedPreferences("common_uuid_pref", Context.MODE_PRIVATE);
    }

    public void clear2() {
        prefs.edit().clear().commit();
    }

    public boolean saveUuid(String uuidEncoded) {
        long unixtime = System.currentTimeMillis() / 1000;
        // Three separate synchronous commits chained with &&. If one fails, the later writes are
        // skipped and false is returned.
        return (prefs.edit().putString("uuid", uuidEncoded).commit()
             && prefs.edit().putLong("create_time", unixtime).commit()
             && prefs.edit().putLong("last_update_time", unixtime).commit());
    }

    public String loadUuid() {
        return prefs.getString("uuid", "");
    }


    public void touchUpdateTime() {
        long unixtime = System.currentTimeMillis() / 1000;
        prefs.edit().putLong("last_update_time", unixtime).apply();
    }

}
