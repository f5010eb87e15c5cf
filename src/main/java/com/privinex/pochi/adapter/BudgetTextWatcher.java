/*
 * Saves a budget row's amount as its text changes. While watching is on, each change updates the
 * price on the row's Record in the adapter's categoryMap and starts a SaveBudgetTask for the
 * database. CategoryBudgetAdapter.getView turns watching off while it rebinds the row, sets the
 * EditText and position, and then turns watching back on, so setText during binding saves nothing.
 */
package com.privinex.pochi.adapter;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.privinex.pochi.data.Record;

/**
 * カテゴリ設定画面の予算エディタのテキストウォッチャーです.
 */
class BudgetTextWatcher implements TextWatcher {

	final CategoryBudgetAdapter adapter;
	private boolean watching;
	/**
	 * Row position, read by SaveBudgetRunnable to index the adapter's budgets list.
	 */
	int position;
	private EditText editText;

	BudgetTextWatcher(CategoryBudgetAdapter adapter) {
		this.adapter = adapter;
	}

	void setPosition(int position) {
		this.position = position;
	}

	void setWatching(boolean watching) {

		this.watching = watching;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (watching) {

			// The field's tag holds the category name set in getView, which is also the
			// categoryMap key.
			String category = (String) editText.getTag();
			Record record = (Record) adapter.categoryMap.get(category);
			String amount = s.toString();
			double newAmount = 0.00;

			if (amount != null && !amount.equals(".")
					&& !TextUtils.isEmpty(amount)) {
				newAmount = Double.parseDouble(amount);
			}

			if (record != null) {
				record.setPrice(newAmount);
				adapter.categoryMap.put(category, record);
				int categoryId = record.getCategoryId();

				final Handler mHandler = new Handler();

				// Each keystroke starts its own thread and save, passing the raw text and the
				// record's category id.
				new Thread(new SaveBudgetTask(this, mHandler, amount, categoryId))
						.start();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	void setEditText(EditText editText) {
		this.editText = editText;

	}
}
