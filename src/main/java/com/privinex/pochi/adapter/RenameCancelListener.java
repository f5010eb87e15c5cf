/*
 * Cancel path of the rename dialog. The shared editor field gets back the name read from the
 * database when the dialog was built, the dialog is cancelled and the keyboard hidden; nothing is
 * written to the database.
 */
package com.privinex.pochi.adapter;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * カテゴリ編集画面のカテゴリ名変更の確認ダイアログのキャンセルボタンリスナです.
 */
class RenameCancelListener implements DialogInterface.OnClickListener {
	final CategoryOrderAdapter adapter;
	final String oldName;
	final InputMethodManager inputManager;

	RenameCancelListener(CategoryOrderAdapter adapter, String oldName,
			InputMethodManager inputManager) {
		this.adapter = adapter;
		this.oldName = oldName;
		this.inputManager = inputManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CategoryOrderAdapter.editor.setText(oldName);
		dialog.cancel();
		inputManager.hideSoftInputFromWindow(CategoryOrderAdapter.editor.getWindowToken(), 0);
	}
}
