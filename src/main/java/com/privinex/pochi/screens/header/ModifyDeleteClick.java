/*
 * Handles the modify header's delete button by showing a confirmation dialog. OK runs
 * DeleteConfirmClick and Cancel runs DeleteCancelClick. Both receive this click, through which
 * DeleteConfirmClick reaches the owning TabHeaderFragment and its listener.
 */
package com.privinex.pochi.screens.header;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.privinex.pochi.R;

class ModifyDeleteClick implements View.OnClickListener {
	final TabHeaderFragment fragment;

	ModifyDeleteClick(TabHeaderFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		
		Context context = fragment.getActivity();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setMessage(context.getString(R.string.delete_confirm));
		builder.setPositiveButton(context.getString(R.string.btn_ok), new DeleteConfirmClick(this));
		builder.setNegativeButton(context.getString(R.string.btn_cancel), new DeleteCancelClick(this));
		
		AlertDialog dialog  = builder.create();
		dialog.show();
	}
}
