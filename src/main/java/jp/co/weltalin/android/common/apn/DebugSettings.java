/*
 * Stores a carrier override string in the app's private "_DebugSetting" preferences under the key
 * "debugCarrier" and reads it back. A non-empty save also raises the static carrierDebugOverridden
 * flag.
 */
package jp.co.weltalin.android.common.apn;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.weltalin.android.common.apn.compat.EditorCommitter;

/**
 * DEBUGKEY引数を使ったキャリア差し替え情報を保存
 */
public class DebugSettings {
    /**
     * Mutable static flag. Only saveDebugCarrier sets it true, and YAINService.handleRefresh
     * resets it to false just before saving, so it reflects only the current run.
     */
    public static Boolean carrierDebugOverridden = false;
    /**
     * デバッグ用のキャリアを保存する<br>
     * 空文字の場合は何もしない
     * @param context
     * @param opt_demoModeCarrier
     */
	static public void saveDebugCarrier(Context context, String opt_demoModeCarrier) {
		if (opt_demoModeCarrier.length() > 0) {
			final String PREF_KEY_CARRIER = "debugCarrier";
			// 保存
			SharedPreferences pref = context.getApplicationContext().getSharedPreferences("_DebugSetting", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = pref.edit();
	    	editor.putString(PREF_KEY_CARRIER, opt_demoModeCarrier);
			EditorCommitter.commit(editor);
			carrierDebugOverridden = true;
		}
	}
	static public String loadDebugCarrier(Context context) {
		String value = "";
		final String PREF_KEY_CARRIER = "debugCarrier";

		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("_DebugSetting", Context.MODE_PRIVATE);
		// Falls back to the initial value of value when the key has never been written.
		value = pref.getString(PREF_KEY_CARRIER, value);
		return value;
	}
}
