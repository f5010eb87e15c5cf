/*
 * Click handler that finishes the dialog activity without touching PochiRecoActivity's static
 * dialog fields or its returnedFromDialog flag.
 */
package com.privinex.pochi;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {

	final CustomDialogActivity dialogActivity;

	CancelDialogClickListener(CustomDialogActivity dialogActivity) {
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void onClick(View arg0) {
		dialogActivity.finish();
	}

}
