/*
 * OK path of the rename dialog. The DAO counts categories already called newName. With none, the
 * category is renamed by its id and the keyboard is hidden. Otherwise the shared editor gets back
 * oldName and a long toast names the taken name. For example, renaming "Food" to an existing
 * "Travel" gives a count of 1, so the field shows "Food" again and the keyboard stays open.
 */
package com.privinex.pochi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.privinex.pochi.R;
import com.privinex.pochi.data.Record;
import com.privinex.pochi.db.ExpenseDao;

/**
 * カテゴリ編集画面のカテゴリ名変更の確認ダイアログのOKボタンリスナです.
 */
class RenameConfirmListener implements DialogInterface.OnClickListener {
	final CategoryOrderAdapter adapter;
	final Context context;
	final String newName;
	final Record category;
	final InputMethodManager inputManager;
	final String oldName;

	RenameConfirmListener(CategoryOrderAdapter adapter, Context context, String newName, Record category,
			InputMethodManager inputManager, String oldName) {
		this.adapter = adapter;
		this.context = context;
		this.newName = newName;
		this.category = category;
		this.inputManager = inputManager;
		this.oldName = oldName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int count = ExpenseDao.getInstance(context)
				.countCategoriesByName(newName);
		if (count == 0) {
			ExpenseDao.getInstance(context)
					.renameCategory(category.getCategoryId(), newName);
			// カテゴリ名保存処理
			inputManager.hideSoftInputFromWindow(CategoryOrderAdapter.editor
					.getWindowToken(), 0);
			// キーボードを隠す
		} else {
			CategoryOrderAdapter.editor.setText(oldName);
			Toast.makeText(
					context,
					context.getString(R.string.category_mod_alert,
							newName), Toast.LENGTH_LONG).show();
			// 同名のカテゴリが既に登録されているための警告通知
		}
	}
}
