/*
 * Builds a LinkView by copying each top-level key and value of a JSON object string; null or empty
 * input gives an empty instance, and a parse error is logged.
 */
package jp.co.weltalin.android.sensor;

import java.util.Iterator;

import org.json.JSONObject;

class LinkView extends BaseParams {
	public static LinkView parse(String viewStr) {
		LinkView linkView = new LinkView();
		try {
			if (SensorUtil.isNonEmpty(viewStr)) {
				JSONObject data = new JSONObject(viewStr);
				Iterator<?> it = data.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					linkView.putValue(key, data.get(key));
				}
			}
		} catch (Exception e) {
			SensorUtil.logError(SensorUtil.getStackTraceString(e));
		}
		return linkView;
	}
}
