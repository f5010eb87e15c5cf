/*
 * Click listener whose onClick does nothing, so a view it is set on takes clicks that have no
 * effect.
 */
package com.privinex.pochi;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

	final CustomDialogActivity dialogActivity;

	NoOpClickListener(CustomDialogActivity dialogActivity) {
		this.dialogActivity = dialogActivity;
	}

	@Override
	public void onClick(View arg0) {
	}

}
