/*
 * Negative-button handler for the delete confirmation built by ModifyDeleteClick; it only
 * dismisses the dialog.
 */
package com.privinex.pochi.screens.header;

import android.content.DialogInterface;

class DeleteCancelClick implements DialogInterface.OnClickListener {
	final ModifyDeleteClick click;

	DeleteCancelClick(ModifyDeleteClick click) {
		this.click = click;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}	
}
