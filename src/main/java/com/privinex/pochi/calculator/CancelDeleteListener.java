/*
 * Closes the delete confirmation dialog when its cancel button is pressed.
 */
package com.privinex.pochi.calculator;

import android.content.DialogInterface;

/**
 * 削除確認ダイアログのキャンセルボタンを押下時に呼ばれるリスナー
 * （ダイアログを閉じるのみ)
 *
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {
	final DeleteListener deleteListener;
	
	CancelDeleteListener(DeleteListener nDeleteListener){
		deleteListener = nDeleteListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only dismisses the dialog; no database call is made, so the expense stays as it was.
		dialog.dismiss();
		return;
	}	

}
