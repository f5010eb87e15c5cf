/*
 * Declares a deprecated marker type with no methods.
 */
package jp.co.weltalin.android.sensor;

@java.lang.Deprecated
public interface SensorCallback {
}
