/*
 * ListView holding a month cursor as a yyyyMMdd string. setMonth sets it, nextMonth and
 * previousMonth step it by one calendar month, and load or refresh query the DAO for that date.
 * load installs a new CategoryBudgetAdapter and refresh reuses the installed one, so load must run
 * first. The static loadRecords turns DAO category rows into Records and is shared with
 * CategoryOrderList.
 */
package com.privinex.pochi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.privinex.pochi.adapter.CategoryBudgetAdapter;
import com.privinex.pochi.data.CategoryData;
import com.privinex.pochi.data.Record;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.util.DateUtils;

import java.util.ArrayList;

/**
 * カテゴリ設定(CategorySetting)のリストです.<br>
 * 表示中の月の、全体予算を含むカテゴリごとの予算を表示します。
 */
public class CategorySettingList extends ListView {

	/** 表示中の月の日付(yyyyMMdd) */
	private String month;

	public CategorySettingList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getMonth() {
		return month;
	}

	public void nextMonth() {
		// Only the field changes; the list shows the new month after load or refresh. The day is
		// clamped and not restored: 20240131 becomes 20240229, then 20240329.
		month = DateUtils.getNextMonthSameDay(month);
	}

	public void previousMonth() {
		month = DateUtils.getPrevMonthSameDay(month);
	}

	/**
	 * 予算を読み込み、アダプタを設定し直します.
	 */
	public void load() {
		setAdapter(new CategoryBudgetAdapter(getContext(), loadRecords()));
	}

	/**
	 * 表示中の月の予算を読み込み直します.
	 */
	public void refresh() {
		CategoryBudgetAdapter adapter = (CategoryBudgetAdapter) getAdapter();
		// The cast relies on load() having installed a CategoryBudgetAdapter. clear then
		// replaceCategories swaps the data inside the same adapter instance.
		adapter.clear();
		adapter.replaceCategories(loadRecords());
	}

	private ArrayList loadRecords() {
		return loadRecords(getContext(), month, 1);
	}

	// Record の categoryId にカテゴリID(cid)を入れる (CategoryOrderList も使う)
	static ArrayList loadRecords(Context context, String date, int showBudgetForDefCategory) {
		// Each CategoryData becomes a Record of 0, the category id, the name and the price, in the
		// DAO's order. An empty result gives an empty list.
		ArrayList records = new ArrayList();
		ArrayList categories = ExpenseDao.getInstance(context).getBudgetCategories(date, showBudgetForDefCategory);
		for (int i = 0; i < categories.size(); i++) {
			CategoryData data = (CategoryData) categories.get(i);
			records.add(new Record(0, data.getId(), data.getName(), data.getPrice()));
		}
		return records;
	}
}
