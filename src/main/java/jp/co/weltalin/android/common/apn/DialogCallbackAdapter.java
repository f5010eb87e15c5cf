/*
 * Sends each of the three dialog outcomes (back, ignore, accept) to the same scheduleDelayed call
 * on the held activity.
 */
package jp.co.weltalin.android.common.apn;

class DialogCallbackAdapter implements PeronCallback {

	final DialogActivity activity;

	DialogCallbackAdapter(DialogActivity act) {
		activity = act;
	}

	@Override
	public void onBackPressed() {
		activity.scheduleDelayed();
	}

	@Override
	public void onIgnore() {
		activity.scheduleDelayed();
	}

	@Override
	public void onAccept() {
		activity.scheduleDelayed();
	}
}
