/*
 * Parameter set for a log event, with a factory that fills one from JSON text.
 */
package jp.co.weltalin.android.sensor;

import java.util.Iterator;

import org.json.JSONObject;

public class PageParams extends BaseParams {
    /**
     * Null, empty or unparsable text gives an empty set. Each top-level value goes through
     * putValue, so values whose string form is empty are dropped.
     */
    static PageParams fromJson(String json) {
        PageParams p = new PageParams();
        try {
            if (SensorUtil.isNonEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                Iterator<String> iter = obj.keys();
                while(iter.hasNext()) {
                    String key = iter.next();
                    p.putValue(key, obj.get(key));
                }

            }
        } catch (Exception e) {
            SensorUtil.logError(SensorUtil.getStackTraceString(e));
        }
        return p;
    }
}
