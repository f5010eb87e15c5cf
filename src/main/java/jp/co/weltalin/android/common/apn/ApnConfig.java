/*
 * Holds one package-wide tag string, written through setTag and shared statically.
 */
package jp.co.weltalin.android.common.apn;

public class ApnConfig {

    static String tag;

    public static void setTag(String tag) {
        ApnConfig.tag = tag;
    }

}
