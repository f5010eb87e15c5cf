/*
 * Opens the delete confirmation dialog for a tapped delete icon. The icon view is handed to
 * DeleteConfirmListener, which reads its position tag only when OK is pressed. Cancel goes to
 * DeleteCancelListener.
 */
package com.privinex.pochi.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.privinex.pochi.R;

/**
 * カテゴリ設定画面の削除アイコンのリスナです.
 */
class DeleteClickListener implements View.OnClickListener {
	final CategoryBudgetAdapter adapter;

	DeleteClickListener(CategoryBudgetAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {

		final View v = view;
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);

		builder.setMessage(adapter.context.getString(R.string.delete_confirm));
		builder.setPositiveButton(adapter.context.getString(R.string.btn_ok),
				new DeleteConfirmListener(this, v));
		builder.setNegativeButton(
				adapter.context.getString(R.string.btn_cancel),
				new DeleteCancelListener(this));
		builder.create().show();
	}
}
