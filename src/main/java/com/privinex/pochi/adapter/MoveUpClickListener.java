/*
 * Handles a tap on a row's up arrow in the category order list. The tag is a row position of at
 * least 1, since getView hides the arrow on the first row. The move is written to the database
 * before the adapter's rows are replaced.
 */
package com.privinex.pochi.adapter;

import android.view.View;

import com.privinex.pochi.data.CategoryData;
import com.privinex.pochi.data.Record;
import com.privinex.pochi.db.ExpenseDao;

/**
 * カテゴリ編集画面の上へボタンのリスナクラスです.
 */
class MoveUpClickListener implements View.OnClickListener {
	final CategoryOrderAdapter adapter;

	MoveUpClickListener(CategoryOrderAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The DAO moves the category by its category id; the list is then rebuilt from loadCategories.
	 */
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		Record category = (Record) adapter.categories.get(position);
		CategoryData categoryData = ExpenseDao.getInstance(adapter.context)
				.getCategory(category.getCategoryId());
		ExpenseDao.getInstance(adapter.context).moveCategoryUp(categoryData);
		// 「上へ」ボタン処理

		adapter.clear();
		adapter.categories = adapter.loadCategories();
		adapter.addAll(adapter.categories);
		adapter.notifyDataSetChanged();
	}
}
