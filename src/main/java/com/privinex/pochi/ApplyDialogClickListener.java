/*
 * Click handler that copies the dialog activity's mid, cost, type, category, memo and date into
 * PochiRecoActivity's static dialog fields, sets returnedFromDialog and finishes the dialog.
 * PochiRecoActivity checks that flag in onRestart and onResume to move to the matching page.
 */
package com.privinex.pochi;

import android.view.View;

class ApplyDialogClickListener implements View.OnClickListener {

	final CustomDialogActivity dialogActivity;

	ApplyDialogClickListener(CustomDialogActivity dialogActivity) {
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void onClick(View arg0) {

		PochiRecoActivity.dialogId = dialogActivity.mid;
		PochiRecoActivity.dialogCost = dialogActivity.cost;
		PochiRecoActivity.dialogType = dialogActivity.type;
		PochiRecoActivity.dialogCategory = dialogActivity.category;
		PochiRecoActivity.dialogMemo = dialogActivity.memo;
		PochiRecoActivity.dialogDate = dialogActivity.date;
		// Set after the values are copied; the host activity resets it to false after acting on
		// it.
		PochiRecoActivity.returnedFromDialog = true;
		dialogActivity.finish();
	}

}
