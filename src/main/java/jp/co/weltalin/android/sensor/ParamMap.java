/*
 * Names an insertion-ordered map from String keys to String values and adds no members.
 */
package jp.co.weltalin.android.sensor;

import java.util.LinkedHashMap;

public class ParamMap extends LinkedHashMap<String,String> {
}
