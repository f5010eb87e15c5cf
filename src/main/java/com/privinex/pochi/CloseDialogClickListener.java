/*
 * Click handler that finishes the dialog activity and passes no values back to PochiRecoActivity.
 */
package com.privinex.pochi;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {

	final CustomDialogActivity dialogActivity;

	CloseDialogClickListener(CustomDialogActivity dialogActivity) {
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void onClick(View arg0) {
		dialogActivity.finish();
	}

}
