/*
 * Builds debug text from an event name and its page parameters, and shows it as a long toast
 * labeled with a title and space ID when run. run() calls Toast.makeText, which needs a thread
 * with a Looper, such as the main thread.
 */
package jp.co.weltalin.android.sensor;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * デバグ用のトースト表示。
 */
class DebugToast implements Runnable {

	/**
	 * アプリケーションコンテキスト
	 */
	Context context;

	/**
	 * スペースID
	 */
	long spaceId;

	/**
	 * タイトル文字列
	 */
	String title;

	/**
	 * メッセージ文字列
	 */
	String message;

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param spaceId スペースID
	 * @param title タイトル
	 * @param message メッセージ
	 */
	DebugToast(Context context, long spaceId, String title, String message) {
		this.context = context;
		this.spaceId = spaceId;
		this.title = title;
		this.message = message;
	}

	/**
	 * イベントトースト用メッセージ作成
	 * @param eventName イベント名
	 * @param pageParam ページパラメータ
	 * @return イベントトーストメッセージ
	 */
	static String buildEventMessage(String eventName, HashMap pageParam) {
		String tmpMessage = "";
		try {
			tmpMessage = "イベント名: " + eventName;
			String paramStr = formatParams(pageParam);
			// The parameter block is added only when formatParams returned text, so a null or
			// empty map gives just the event-name line.
			if (!paramStr.equals("")) {
				tmpMessage += "\n" + "ページパラメータ:" + "\n" + paramStr;
			}
		} catch (Exception e) {
			tmpMessage = "";
		}
		return tmpMessage;

	}

	/**
	 * 書式化された文字列を生成します。
	 * @param paramMap パラメータのマップ
	 * @return 書式化されたパラメータ
	 */
	static String formatParams(HashMap paramMap) {
		String tmpStr = "";
		try {
			if (paramMap != null) {
				Iterator it = paramMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					// Keys and values are cast to String; a non-String entry throws, the catch
					// returns "", and buildEventMessage then omits the block. Example: {id="42"}
					// gives "id = 42\n".
					tmpStr += (String) entry.getKey() + " = "
							+ (String) entry.getValue() + "\n";
				}
			}
		} catch (Exception e) {
			tmpStr = "";
		}
		return tmpStr;
	}

	/**
	 * Toastスレッド
	 */
	@Override
	public void run() {
		// With a null context nothing is shown.
		if (context != null) {
			String resultText = title + "ログ（SpaceID: " + spaceId + "）"
					+ "\n" + message;

			Toast.makeText(context, resultText, Toast.LENGTH_LONG).show();
		}
	}
}
