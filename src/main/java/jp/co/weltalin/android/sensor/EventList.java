/*
 * Names an ArrayList of SensorEvent objects and adds no members.
 */
package jp.co.weltalin.android.sensor;

import java.util.ArrayList;

public class EventList extends ArrayList<SensorEvent> {
}
