/*
 * Maps the single error category to a fixed bracketed label that SensorUtil.logErrorDetail
 * prefixes to messages.
 */
package jp.co.weltalin.android.sensor;

enum ErrorCategory {
	USAGE;

	@Override
	public String toString() {
		String label;

		switch (this) {
		case USAGE:
			label = "[SDK\u5229\u7528\u65b9\u6cd5\u30a8\u30e9\u30fc]";
			break;
		default:
			label = "";
			break;
		}

		return label;
	}
}
