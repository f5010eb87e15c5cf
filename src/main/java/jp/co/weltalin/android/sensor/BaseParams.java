/*
 * Holds string-keyed log parameters in a ConcurrentHashMap and serializes them to JSON. setLong
 * and setString store through putChecked, which validates the key and the value's string form with
 * UltUtil. setObject stores through putValue, which only needs non-empty text and keeps the object
 * itself. putAll copies entries without checks. toJson walks the map and expands nested values.
 */
package jp.co.weltalin.android.sensor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

abstract class BaseParams {
    private ConcurrentHashMap<String,Object> params = new ConcurrentHashMap<String,Object>();

    public BaseParams() {
    }

    /**
     * long値を文字列として設定します。
     *
     * @param key
     * @param value
     * @return
     */
    public Object setLong(String key, long value) {
        // Stores the decimal text, so 42L becomes "42"; returns that string if it is accepted, or
        // null if it is rejected.
        return putChecked(key, Long.toString(value));
    }

    public Object setObject(String key, Object value) {
        // Unlike setString, keeps the value's own type, so toJsonObject can expand a nested
        // LinkViewList or parameter object instead of writing it as text.
        return putValue(key, value);
    }

    public Object setString(String key, String value) {
        return putChecked(key, value);
    }

    public JSONObject toJson() {
        return toJsonObject(params);
    }

    /**
     * A JSONObject argument is returned as is. Otherwise entries are read from one of the three
     * parameter types, a ConcurrentHashMap or a LinkedHashMap, with LinkViewList values turned
     * into arrays and nested parameter objects converted recursively. Any other argument,
     * including null, yields an empty object, and so does any exception.
     */
    protected JSONObject toJsonObject(Object obj) {
        JSONObject jObj = new JSONObject();
        if (obj instanceof JSONObject) {
            jObj = (JSONObject) obj;
        } else {
            try {
                Map map = null;
                if (obj instanceof PageParams || obj instanceof LinkView
                        || obj instanceof ClickInfo) {
                    map = ((BaseParams) obj).getParams();
                } else if (obj instanceof ConcurrentHashMap) {
                    map = (ConcurrentHashMap) obj;
                } else if (obj instanceof LinkedHashMap) {
                    map = (LinkedHashMap) obj;
                }

                if (map != null) {
                    for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
                        Object valObj = map.get(entry.getKey());
                        if (valObj instanceof String) {
                            jObj.put((String)entry.getKey(), valObj.toString());
                        } else if (valObj instanceof LinkViewList) {
                            jObj.put((String)entry.getKey(), ((LinkViewList) valObj).toJsonArray());
                        } else if (valObj instanceof BaseParams) {
                            jObj.put((String)entry.getKey(), toJsonObject(valObj));
                        } else {
                            jObj.put((String)entry.getKey(), valObj);
                        }
                    }
                }
            } catch (Exception e) {
                SensorUtil.logError(SensorUtil.getStackTraceString(e));
                jObj = new JSONObject();
            }
        }
        return jObj;
    }

    protected void putAll(HashMap hashMap){
        // Copies without validating keys or values; an entry with a null key or value is left out, as
        // ConcurrentHashMap holds no nulls.
        for (Map.Entry entry : (Set<Map.Entry>)hashMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                params.put((String)entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A null value is checked as "". On success the string form is stored and the original value
     * returned; otherwise null is returned and any earlier entry for the key stays.
     */
    protected Object putChecked(String key, Object value) {
        Object res = value;
        if (UltUtil.isValidKey(key)) {
            String sVal = (value == null ? "" : value.toString());

            if (UltUtil.isValidValue(sVal)) {
                params.put(key, sVal);
            } else {
                res = null;
            }
        } else {
            res = null;
        }

        return res;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * A null value, or one whose toString is "", is refused with null; otherwise the object
     * itself, not its string, replaces any entry for the key.
     */
    Object putValue(String key, Object value) {
        Object res = value;
        if (SensorUtil.isNonEmpty(key)) {
            String sVal = (value == null ? "" : value.toString());
            if (SensorUtil.isNonEmpty(sVal)) {
                params.put(key, value);
            } else {
                res = null;
            }
        } else {
            res = null;
        }

        return res;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this object and its JSON.
     */
    protected ConcurrentHashMap getParams() {
        return params;
    }

    protected int size() {
        return params.size();
    }

     @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        BaseParams other = (BaseParams) obj;
        if (params == null) {
            if (other.params != null) return false;
        } else if (!(params.equals(other.params) || toString().equals(other.toString()))) return false;
        return true;
    }

     @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((params == null) ? 0 : params.hashCode());
        return result;
    }

     @Override
    public String toString() {
        return params.toString();
    }
}
