/*
 * Receives the outcome of the ad-info load for CpiAdActivity. Each failure kind sets result -2 and
 * finishes the activity. A loaded response is posted to the main-looper handler as a
 * CpiAdShowTask, so the dialog is built on the main thread. A null activity field means onDestroy
 * ran, and then each callback does nothing.
 */
package com.cf.common.android;

class CpiAdActivityListener implements AdInfoListener {
	final CpiAdActivity activity;

	CpiAdActivityListener(CpiAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int statusCode) {
		if (this.activity.activity != null) {
			this.activity.activity.setResult(-2);
			this.activity.activity.finish();
		}
	}

	@Override
	public void onLoaded(CpiAdXmlResponse cpiAdXmlResponse) {
		if (this.activity.activity != null) {
			// A null handler means the activity was destroyed: finish without showing the dialog.
			if (this.activity.handler == null) {
				this.activity.activity.setResult(-2);
				this.activity.activity.finish();
				return;
			}
			this.activity.handler.post(new CpiAdShowTask(this, cpiAdXmlResponse));
		}
	}

	@Override
	public void onFailure() {
		if (this.activity.activity != null) {
			this.activity.activity.setResult(-2);
			this.activity.activity.finish();
		}
	}

	@Override
	public void onEmpty() {
		if (this.activity.activity != null) {
			this.activity.activity.setResult(-2);
			this.activity.activity.finish();
		}

	}
}
