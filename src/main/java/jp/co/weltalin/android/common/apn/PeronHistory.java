/*
 * Persists RefreshState in the private SharedPreferences file "PERON_HISTORY". loadHistory and
 * saveHistory use the same keys, with dates written as text by the *Text getters and read back
 * through ApnUtils.parseDate, so a key renamed in one must be renamed in the other. clearHistory
 * resets groups of keys to the values of a new RefreshState, and saveInt/loadInt store other ints
 * in the same file. Each method resolves the application context first, so any Context reaches the
 * same file.
 */
package jp.co.weltalin.android.common.apn;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import jp.co.weltalin.android.common.apn.compat.EditorCommitter;

public class PeronHistory {
    public static RefreshState loadHistory(Context applicationContext) {
        SharedPreferences prefs = applicationContext.getApplicationContext().getSharedPreferences("PERON_HISTORY", Context.MODE_PRIVATE);
        RefreshState res = new RefreshState();
        // The normal model id lives under "PublishDate" and the always model id under
        // "AlwaysPublishDate". Missing keys give null strings, Enabled true and intervals of 0.
        res.setNormalModelId(prefs.getString("PublishDate", null));
        res.setAlwaysModelId(prefs.getString("AlwaysPublishDate", null));
        res.setEnabled(prefs.getBoolean("Enabled", true));
        res.setIntervalRefreshMin(prefs.getInt("IntervalRefreshMin", 0));
        res.setIntervalPeronMin(prefs.getInt("IntervalPeronMin", 0));
        res.setLastRefreshDate(ApnUtils.parseDate(prefs.getString("LastRefreshDate", null)));
        res.setNormalLastPeronDate(ApnUtils.parseDate(prefs.getString("NormalLastPeronDate", null)));
        res.setNormalLastPeronPackage(prefs.getString("NormalLastPeronPackage", null));
        res.setAlwaysLastPeronDate(ApnUtils.parseDate(prefs.getString("AlwaysLastPeronDate", null)));
        res.setAlwaysLastPeronPackage(prefs.getString("AlwaysLastPeronPackage", null));
        res.setInitialLaunchDate(ApnUtils.parseDate(prefs.getString("InitialLaunchDate", null)));
        return res;
    }

    public static void saveHistory(final Context applicationContext, final RefreshState state) {
        final Context appContext = applicationContext.getApplicationContext();
        // A null state writes nothing.
        if (state == null) {
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("PERON_HISTORY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // putString with null removes the key, so a null id or date reads back as null on the next
        // load.
        editor.putString("PublishDate", state.getNormalModelId());
        editor.putString("AlwaysPublishDate", state.getAlwaysModelId());
        editor.putBoolean("Enabled", state.isEnabled());
        editor.putInt("IntervalRefreshMin", state.getIntervalRefreshMin());
        editor.putInt("IntervalPeronMin", state.getIntervalPeronMin());
        editor.putString("LastRefreshDate", state.getLastRefreshDateText());
        editor.putString("NormalLastPeronDate", state.getNormalLastPeronDateText());
        editor.putString("NormalLastPeronPackage", state.getNormalLastPeronPackage());
        editor.putString("AlwaysLastPeronDate", state.getAlwaysLastPeronDateText());
        editor.putString("AlwaysLastPeronPackage", state.getAlwaysLastPeronPackage());
        editor.putString("InitialLaunchDate", state.getInitialLaunchDateText());
        EditorCommitter.commit(editor);
    }

    /**
     * Mode "NORMAL" resets the normal id, date and package, and "ALWAYS" resets the always ones.
     * "ALL" resets both groups plus Enabled, the two intervals, LastRefreshDate and
     * InitialLaunchDate. "APP_BOOST" removes every key in the file, including those written by
     * saveInt. Any other mode commits an empty edit.
     */
    public static void clearHistory(Context applicationContext, String mode) {
        SharedPreferences pref = applicationContext.getApplicationContext().getSharedPreferences("PERON_HISTORY",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The reset values come from a fresh RefreshState, so they are whatever its constructor
        // leaves.
        RefreshState state = new RefreshState();
        if ("NORMAL".equals(mode) || "ALL".equals(mode)) {
            editor.putString("PublishDate", state.getNormalModelId());
            editor.putString("NormalLastPeronDate", state.getNormalLastPeronDateText());
            editor.putString("NormalLastPeronPackage", state.getNormalLastPeronPackage());
        }
        if ("ALWAYS".equals(mode) || "ALL".equals(mode)) {
            editor.putString("AlwaysLastPeronDate", state.getAlwaysLastPeronDateText());
            editor.putString("AlwaysLastPeronPackage", state.getAlwaysLastPeronPackage());
            editor.putString("AlwaysPublishDate", state.getAlwaysModelId());
        }
        if ("ALL".equals(mode)) {
            editor.putBoolean("Enabled", state.isEnabled());
            editor.putInt("IntervalRefreshMin", state.getIntervalRefreshMin());
            editor.putInt("IntervalPeronMin", state.getIntervalPeronMin());
            editor.putString("LastRefreshDate", state.getLastRefreshDateText());
            editor.putString("InitialLaunchDate", state.getInitialLaunchDateText());
        }
        Log.d("YAINHistoryMapper", "#clear()");
        if ("APP_BOOST".equals(mode)) {
            editor.clear().commit();
        }
        EditorCommitter.commit(editor);
    }

    /**
     * Writes into the history file itself, so the key must not collide with the history keys, and
     * clearHistory("APP_BOOST") erases it too.
     */
    public static void saveInt(Context applicationContext, String key, int value) {
        SharedPreferences pref = applicationContext.getApplicationContext().getSharedPreferences("PERON_HISTORY",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        EditorCommitter.commit(editor);
    }

    /**
     * Returns 0 for a key that was never saved.
     */
    public static int loadInt(Context applicationContext, String key) {
        SharedPreferences pref = applicationContext.getApplicationContext().getSharedPreferences("PERON_HISTORY",
                Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }
}
