/*
 * Closes the delete confirmation dialog and nothing more, so the row, its budget and the database
 * stay as they were.
 */
package com.privinex.pochi.adapter;

import android.content.DialogInterface;

/**
 * カテゴリ設定画面の削除確認ダイアログのキャンセルボタン用のリスナです.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
	final DeleteClickListener clickListener;

	DeleteCancelListener(DeleteClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
