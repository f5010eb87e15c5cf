/*
 * Expense list adapter whose rows are DailyRecord groups that open and close on click. Its day
 * callbacks reload the owning ExpenseListFragment or the balance header.
 */
package com.privinex.pochi.calculator;

import android.app.Activity;
import android.view.View;

import com.privinex.pochi.adapter.ExpenseListAdapter;
import com.privinex.pochi.data.DailyRecord;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.screens.header.BaseHeaderFragment;

import java.util.ArrayList;

class ExpandableExpenseAdapter extends ExpenseListAdapter {

	final ExpenseListFragment fragment;
	/**
	 * ExpenseListFragment passes the same list as both rows and groups, so a row's tag position
	 * indexes the shown record.
	 */
	final ArrayList groups;

	ExpandableExpenseAdapter(ExpenseListFragment fragment, Activity activity,
			ArrayList rows, ArrayList groups) {
		super(activity, rows);

		this.fragment = fragment;
		this.groups = groups;
	}

	@Override
	protected void onRowClicked(View view) {
		// タグの位置を取得します。
		int position = (Integer) view.getTag();

		// 表示データのリストから選択された位置のデータを取得します。
		DailyRecord selected = (DailyRecord) groups.get(position);
		// 選択された状態を反転させます。

		selected.setClosed(!selected.isClosed());

		// Each entry of the day gets its selected flag set to match the day's new closed state.
		ArrayList items = selected.getItems();
		for (int i = 0; i < items.size(); i++) {
			Product prod = (Product) items.get(i);
			prod.setSelected(selected.isClosed());
		}

	}

	@Override
	public void onDayEmpty() {
		// Dropping the fragment's adapter first makes refreshList build a new
		// ExpandableExpenseAdapter for currentMonth, instead of refilling this one.
		fragment.adapter = null;

		this.clear();
		fragment.refreshList(fragment.currentMonth);

	}

	@Override
	public void onDayUpdated() {
		// 残高更新
		BaseHeaderFragment board = (BaseHeaderFragment) fragment.getFragmentManager()
				.findFragmentByTag("TotalBoardFragment");
		board.setMode(1);
		board.refresh();
	}

}
