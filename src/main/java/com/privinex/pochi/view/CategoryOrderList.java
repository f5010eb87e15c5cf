/*
 * ListView that fills itself from CategorySettingList.loadRecords for the stored date. setDate
 * must be called before load, because the date field is passed as-is to the DAO query.
 */
package com.privinex.pochi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.privinex.pochi.adapter.CategoryOrderAdapter;

import java.util.ArrayList;

/**
 * カテゴリ編集画面(CategoryOrder)のリストです.<br>
 * 表示中のカテゴリを並び順で表示します。全体予算(cid 1)は含みません。
 */
public class CategoryOrderList extends ListView {

	/** 対象の日付(yyyyMMdd) */
	private String date;

	public CategoryOrderList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * カテゴリを読み込み、アダプタを設定し直します.
	 */
	public void load() {
		// loadCategories is overridden so the adapter queries again with this view's current date
		// each time it calls it.
		setAdapter(new CategoryOrderAdapter(getContext(), loadRecords()) {
			// 並べ替えの後にリストを作り直す
			@Override
			protected ArrayList loadCategories() {
				return loadRecords();
			}
		});
	}

	private ArrayList loadRecords() {
		// Passes 0 as the third argument; CategorySettingList passes 1 for its own list.
		return CategorySettingList.loadRecords(getContext(), date, 0);
	}
}
