/*
 * Thrown for a missing required key or image URL; the parse code catches it to drop an item or
 * model.
 */
package jp.co.weltalin.android.common.apn;

class PeronParseException extends Exception {

}
