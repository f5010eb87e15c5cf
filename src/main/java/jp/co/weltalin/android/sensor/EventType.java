/*
 * Event kinds with the short codes that SensorEvent stores as typeCode and sends under "t"; DUMMY
 * only wakes the queue thread.
 */
package jp.co.weltalin.android.sensor;

enum EventType {
	EVENT,
	CLICK,
	LINKVIEWS,
	DUMMY;

	@Override
	public String toString() {
	    String label;
	
	    switch (this) {
	    case EVENT:
	    	label = "ev";
	    	break;
	    case CLICK:
	    	label = "cl";
	    	break;
	    case LINKVIEWS:
	    	label = "lv";
	    	break;
	    case DUMMY:
	    	label = "dummy";
	    	break;
	    default:
	    	label = "";
	    	break;
	    }
	
	    return label;
	}
}
