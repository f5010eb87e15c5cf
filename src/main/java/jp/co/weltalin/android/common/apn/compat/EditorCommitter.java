package jp.co.weltalin.android.common.apn.compat;

import android.content.SharedPreferences;
import android.os.Build;

/**
 * SharedPreferences.Editor の保存を API レベルに合わせて行う
 */
public class EditorCommitter {
	/**
	 * Android 2.3 以降は apply() (非同期書き込み)、それ未満は commit()
	 */
	public static void commit(SharedPreferences.Editor editor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// apply returns before the write is done, and unlike commit it reports no success or
			// failure.
			editor.apply();
		} else {
			editor.commit();
		}
	}
}
