/*
 * Moves a category one place down when its down arrow is tapped. The arrow's tag gives the row
 * position, the Record there gives the category id, and the DAO reloads that category and moves
 * it. Only then is the adapter cleared and refilled, so the refill sees the new order.
 */
package com.privinex.pochi.adapter;

import android.view.View;

import com.privinex.pochi.data.CategoryData;
import com.privinex.pochi.data.Record;
import com.privinex.pochi.db.ExpenseDao;

/**
 * カテゴリ編集画面の下へボタンのリスナクラスです.
 */
class MoveDownClickListener implements View.OnClickListener {
	final CategoryOrderAdapter adapter;

	MoveDownClickListener(CategoryOrderAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		Record category = (Record) adapter.categories.get(position);
		CategoryData categoryData = ExpenseDao.getInstance(adapter.context)
				.getCategory(category.getCategoryId());
		ExpenseDao.getInstance(adapter.context).moveCategoryDown(categoryData);
		// 「下へ」ボタン処理

		adapter.clear();
		adapter.categories = adapter.loadCategories();
		adapter.addAll(adapter.categories);
		adapter.notifyDataSetChanged();
	}
}
