package jp.co.weltalin.android.common.apn;

import android.content.Context;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Loggers are Parcelable so they can be passed inside an Intent or Bundle along with the dialog
 * data.
 */
public interface YAINLoggerIF extends Parcelable {
	
	/**
	 * ログを出力します。
	 * 
	 * @param context Context
	 * @param row 行
	 * @param columns 列
	 */
	public void log(final Context context, int row, HashMap<String, String> columns);
}
