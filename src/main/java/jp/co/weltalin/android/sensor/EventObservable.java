/*
 * Pushes a JSON params object to java.util.Observable observers; setChanged() comes first because
 * notifyObservers does nothing without it.
 */
package jp.co.weltalin.android.sensor;

import java.util.Observable;

import org.json.JSONObject;

class EventObservable extends Observable {
	public EventObservable() {
	}

	public void publish(JSONObject params) {
		this.setChanged();
		this.notifyObservers(params);
	}
}
