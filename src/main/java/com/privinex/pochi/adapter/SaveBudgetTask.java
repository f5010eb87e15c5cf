/*
 * Carries one keystroke's data from BudgetTextWatcher. Its thread only posts a SaveBudgetRunnable
 * to the handler, which was created in onTextChanged, so the save runs on that thread's looper.
 */
package com.privinex.pochi.adapter;

import android.os.Handler;

/**
 * カテゴリ設定画面の予算入力用のテキストウォッチャー内で実行されるタスクです.
 */
class SaveBudgetTask implements Runnable {
	final BudgetTextWatcher watcher;
	final Handler handler;
	final String amount;
	/**
	 * Holds the category id, not the list position.
	 */
	final int categoryId;

	SaveBudgetTask(BudgetTextWatcher watcher, Handler handler, String amount,
			int categoryId) {
		this.watcher = watcher;
		this.handler = handler;
		this.amount = amount;
		this.categoryId = categoryId;
	}

	@Override
	public void run() {

		handler.post(new SaveBudgetRunnable(this));
	}
}
