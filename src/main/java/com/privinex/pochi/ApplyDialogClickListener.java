package com.privinex.pochi;

import android.view.View;

/**
 * Copies the dialog activity's values into the static fields of PochiRecoActivity and sets
 * returnedFromDialog. PochiRecoActivity reads these when it restarts or resumes.
 */
class ApplyDialogClickListener implements View.OnClickListener {

	final CustomDialogActivity dialogActivity;

	ApplyDialogClickListener(CustomDialogActivity dialogActivity) {
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void onClick(View arg0) {

		PochiRecoActivity.dialogSelectedIndex = dialogActivity.mid;
		PochiRecoActivity.dialogScale = dialogActivity.cost;
		PochiRecoActivity.dialogCount = dialogActivity.type;
		PochiRecoActivity.dialogTitle = dialogActivity.category;
		PochiRecoActivity.dialogMessage = dialogActivity.memo;
		PochiRecoActivity.dialogButton = dialogActivity.date;
		PochiRecoActivity.returnedFromDialog = true;
		dialogActivity.finish();
	}

}
