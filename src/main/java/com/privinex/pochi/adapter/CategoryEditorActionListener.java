/*
 * On the keyboard's Done action, stores the edited field in CategoryOrderAdapter's static editor,
 * which renameCategory and the rename dialog listeners read. A rename is requested only when the
 * text is non-empty and differs from the name bound in getView.
 */
package com.privinex.pochi.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.privinex.pochi.data.Record;
import com.privinex.pochi.view.EditTextEx;

/**
 * カテゴリ編集画面のエディタでのアクションリスナです.
 */
class CategoryEditorActionListener implements TextView.OnEditorActionListener {
	final CategoryOrderAdapter adapter;

	CategoryEditorActionListener(CategoryOrderAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			CategoryOrderAdapter.editor = (EditTextEx) v;
			Record record = (Record) adapter.categories.get((Integer) v.getTag());
			String newName = CategoryOrderAdapter.editor.getText().toString();
			if (newName.length() > 0 && !CategoryOrderAdapter.editor.getOldCategoryName().equals(newName)) {
				adapter.renameCategory(record);
			}
		}
		// Returns true for every action, so the event is always treated as handled.
		return true;
	}
}
