/*
 * Builds a ClickInfo from a JSON object string by copying each top-level key and value into it.
 * Empty input yields an empty instance, and a parse error yields an empty or partly filled one,
 * with the error logged.
 */
package jp.co.weltalin.android.sensor;

import java.util.Iterator;

import org.json.JSONObject;

class ClickInfo extends BaseParams {
	public static ClickInfo parse(String jsonString) {
		final ClickInfo params = new ClickInfo();
		try {
			if (SensorUtil.isNonEmpty(jsonString)) {
				JSONObject json = new JSONObject(jsonString);
				for (Iterator iterator = json.keys(); iterator.hasNext();) {
					String key = (String) iterator.next();
					Object value = json.get(key);
					params.putValue(key, value);
				}
			}
		} catch (Exception e) {
			SensorUtil.logError(SensorUtil.getStackTraceString(e));
		}

		return params;
	}
}
