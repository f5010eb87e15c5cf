package com.privinex.pochi.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.privinex.pochi.data.Record;
import com.privinex.pochi.db.ExpenseDao;

/**
 * カテゴリ設定画面の削除確認ダイアログの削除ボタンのリスナです.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final DeleteClickListener parent;
	final View view;

	DeleteConfirmListener(DeleteClickListener parent, View view) {
		this.parent = parent;
		this.view = view;
	}

	/**
	 * The position tag set during the last bind picks the row to delete.
	 */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// 「削除」ボタン処理
		int whichCell = (Integer) view.getTag();
		Record cellItem = (Record) parent.adapter.categories.get(whichCell);
		// The row and its budget are taken out of the lists, and in the database it is hidden by
		// setting visibility 0 instead of being deleted.
		parent.adapter.categories.remove(whichCell);
		parent.adapter.budgets.remove(whichCell);

		ExpenseDao.getInstance(parent.adapter.context).setCategoryVisible(
				cellItem.getCategoryId(), 0);

		parent.adapter.notifyDataSetChanged();
		dialog.dismiss();

	}
}
