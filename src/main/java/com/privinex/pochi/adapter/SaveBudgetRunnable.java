/*
 * Writes one budget edit to the database on the handler's thread. It works out the period key and
 * asks ExpenseDao.checkBudgetLimit for a result code. When the code is 0 or 1, it compares the
 * parsed amount with this position's entry in the adapter's budgets list. A changed amount is
 * written with updateBudgetPriceForDates, copied into budgets and counted in ConfigPrefs' category
 * count.
 */
package com.privinex.pochi.adapter;

import android.text.TextUtils;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;

class SaveBudgetRunnable implements Runnable {
	final SaveBudgetTask task;

	SaveBudgetRunnable(SaveBudgetTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		String date = PochiRecoActivity.getSelectedDate();
		String startDate = AppUtils.formatAmount(ConfigPrefs.getInstance(task.watcher.adapter.context).getStartDate());
		date = date.substring(0, 6) + startDate;
		try {

			// A stored "budgetUpdateDate" is used as is; when it is empty, the first six
			// characters of the selected date take its place.
			String updateDate = task.watcher.adapter.preferences.getString("budgetUpdateDate", "");
			if (TextUtils.isEmpty(updateDate)) {
				updateDate = date.substring(0, 6);
			}

			int changing = ExpenseDao.getInstance(task.watcher.adapter.context).checkBudgetLimit(
					updateDate, task.amount, task.categoryId);
			if (changing == 0) {
				double budget = 0.0;
				if (task.amount.equals("")) {
					budget = Double.parseDouble("0");
				} else {
					budget = Double.parseDouble(task.amount);
				}
				// The position is read from the watcher when this runs, not when the key was
				// pressed. Example: budgets holds 500.0 at that index and the text is "800", so
				// 800.0 differs, the row is updated and the entry becomes 800.0.
				if (budget != (Double) task.watcher.adapter.budgets
						.get(task.watcher.position)) {
					ExpenseDao.getInstance(task.watcher.adapter.context)
							.updateBudgetPriceForDates(task.categoryId, task.amount, updateDate);
					task.watcher.adapter.budgets.set(task.watcher.position, budget);

					ConfigPrefs prefs = ConfigPrefs.getInstance(task.watcher.adapter.context);
					prefs.setCategoryCount(prefs.getCategoryCount() + 1);

				}
			} else {
				if (changing == 1) {

					// With code 1, category id 1 follows the same path as code 0. Other ids update
					// only on a change but raise the category count every time.
					if (task.categoryId == 1) {
						double budget = 0.0;
						if (task.amount.equals("")) {
							budget = Double.parseDouble("0");
						} else {
							budget = Double.parseDouble(task.amount);
						}
						if (budget != (Double) task.watcher.adapter.budgets
								.get(task.watcher.position)) {
							ExpenseDao.getInstance(task.watcher.adapter.context)
									.updateBudgetPriceForDates(task.categoryId, task.amount, updateDate);
							task.watcher.adapter.budgets.set(task.watcher.position, budget);

							ConfigPrefs prefs = ConfigPrefs.getInstance(task.watcher.adapter.context);
							prefs.setCategoryCount(prefs.getCategoryCount() + 1);

						}
						if (!task.amount.equals("0") && task.amount.length() != 0) {

						}
					} else {
						if (!task.amount.equals("0") && task.amount.length() != 0) {

						}
						double budget = 0.0;
						if (task.amount.equals("")) {
							budget = Double.parseDouble("0");
						} else {
							budget = Double.parseDouble(task.amount);
						}
						if (budget != (Double) task.watcher.adapter.budgets
								.get(task.watcher.position)) {
							ExpenseDao.getInstance(task.watcher.adapter.context)
									.updateBudgetPriceForDates(task.categoryId, task.amount, updateDate);
							task.watcher.adapter.budgets.set(task.watcher.position, budget);


						}

						ConfigPrefs prefs = ConfigPrefs.getInstance(task.watcher.adapter.context);
						prefs.setCategoryCount(prefs.getCategoryCount() + 1);

					}

				}
			}

		} catch (Exception ex) {
			// Any exception, including the NumberFormatException that parseDouble throws for a
			// lone ".", skips the rest of the save and is dropped.
			ex.getMessage();

		}

	}
}
