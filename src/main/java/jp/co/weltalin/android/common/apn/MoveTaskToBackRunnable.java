/*
 * Moves the held activity's task to the background when run, even if that activity is not the task
 * root.
 */
package jp.co.weltalin.android.common.apn;

class MoveTaskToBackRunnable implements Runnable {

	final DialogActivity activity;

	MoveTaskToBackRunnable(DialogActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.moveTaskToBack(true);
	}
}
