/*
 * List of LinkView objects parsed from a JSON array string and turned back into a JSONArray. On a
 * parse error parseList logs and returns the items read so far.
 */
package jp.co.weltalin.android.sensor;

import java.util.ArrayList;

import org.json.JSONArray;

@SuppressWarnings("serial")
class LinkViewList extends ArrayList {
	public static LinkViewList parseList(String listStr) {
		LinkViewList dataList = new LinkViewList();
		try {
			if (SensorUtil.isNonEmpty(listStr)) {
				JSONArray data = new JSONArray(listStr);
				for (int i = 0; i < data.length(); i++) {
					dataList.add(LinkView.parse(data.getJSONObject(i)
							.toString()));
				}
			}
		} catch (Exception e) {
			SensorUtil.logError(SensorUtil.getStackTraceString(e));
		}
		return dataList;
	}

	public JSONArray toJsonArray() {
		JSONArray data = new JSONArray();
		Integer size = this.size();
		for (Integer i = 0; i < size; i++) {
			// Each element is cast to LinkView, so any other element type makes this throw.
			data.put(((LinkView) this.get(i)).toJson());
		}
		return data;
	}
}
