/*
 * One tracked event, filled by populate and serialized by toJson into short-keyed JSON for flush
 * batches. Optional parts are kept only when non-empty and omitted from the JSON when absent; a
 * JSONException yields an empty object.
 */
package jp.co.weltalin.android.sensor;

import org.json.JSONException;
import org.json.JSONObject;

class SensorEvent {
	public EventType type;

	public PageParams pageParams = null;

	public LinkViewList linkViews = null;

	public ClickInfo contextInfo = null;

	public String typeCode = null;

	public String eventId = null;

	public String timeSeconds = null;
	
	public String timeMillis = null;

	public JSONObject toJson() {
		JSONObject retObj = new JSONObject();

		try {
			retObj.put("s", this.eventId);
			retObj.put("t", this.typeCode);
			retObj.put("_ts", this.timeSeconds);
			retObj.put("_ms", this.timeMillis);

			if (this.pageParams != null && this.pageParams.size() > 0) {
				retObj.put("pp", this.pageParams.toJson());
			}

			if (this.linkViews != null && this.linkViews.size() > 0) {
				retObj.put("lv", this.linkViews.toJsonArray());
			}
			if (this.contextInfo != null && this.contextInfo.size() > 0) {
				retObj.put("ci", this.contextInfo.toJson());
			}
		} catch (JSONException e) {
			SensorUtil.logError(SensorUtil.getStackTraceString(e));
			return new JSONObject();
		}

		return retObj;
	}

	public void populate(EventType eventType, long eventId, PageParams pageParams, LinkViewList linkViews, ClickInfo contextInfo) {


		this.type = eventType;
		// eventType must be non-null because toString is called on it; CLICK, for example, gives
		// typeCode "cl".
		this.typeCode = this.type.toString();
		this.eventId = String.valueOf(eventId);

		long currTime = System.currentTimeMillis();
		// The time is split in two: at 12345 ms, timeSeconds is "12" and timeMillis "345".
		this.timeSeconds = String.valueOf((int) (currTime / 1000));	
		this.timeMillis = String.valueOf((int) (currTime % 1000));
		
		// Empty parameter sets leave the field null, so toJson skips "pp", "lv" and "ci" for them.
		if (pageParams != null && pageParams.size() > 0) {
			this.pageParams = pageParams;
		}
		if (linkViews != null && linkViews.size() > 0) {
			this.linkViews = linkViews;
		}
		if (contextInfo != null && contextInfo.size() > 0) {
			this.contextInfo = contextInfo;
		}
	}

}
