/*
 * Log kinds, each mapped by toString to a fixed bracketed label that SensorUtil.logErrorDetail
 * places between the error category label and the message, separated by spaces.
 */
package jp.co.weltalin.android.sensor;

enum SensorLogType {
	CONFIG,
	ORDER,
	MSTPARAM,
	PRMCONTEXT;

	@Override
	public String toString() {
	    String label;
	
	    switch (this) {
	    case CONFIG:
	    	label = "[\u521d\u671f\u8a2d\u5b9a]";
	    	break;
	    case ORDER:
	    	label = "[\u30e1\u30bd\u30c3\u30c9\u5b9f\u884c\u9806\u5e8f]";
	    	break;
	    case MSTPARAM:
	    	label = "[\u5fc5\u9808\u30d1\u30e9\u30e1\u30fc\u30bf]";
	    	break;
	    case PRMCONTEXT:
	    	label = "[\u30d1\u30e9\u30e1\u30fc\u30bf\u30d5\u30a9\u30fc\u30de\u30c3\u30c8]";
	    	break;
	    default:
	    	label = "";
	    	break;
	    }
	
	    return label;
	}
}
