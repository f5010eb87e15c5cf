/*
 * Opens the detail view for the list's current date when a payment note is touched. Before that,
 * it writes "0" under the "flag" preference and clears ExpenseListFragment.categoryFilter.
 */
package com.privinex.pochi.calculator;

import android.content.SharedPreferences;
import android.view.View;

import com.privinex.pochi.settings.CalendarFragment;

/**
 * 支出一覧ビューの要素が選択されたときの動作を定義する
 *
 */
class ShowPaymentDetailListener implements View.OnClickListener {
	final PaymentListFragment outer;
	
	ShowPaymentDetailListener(PaymentListFragment nOuter){
		outer = nOuter;
	}

	/**
	 * 付箋部品を押下した時に選択中の日付の支出詳細を表示する
	 * @param view 押下されたビュー部品
	 * */
	@Override
	public void onClick(View view) {
		SharedPreferences.Editor editor = outer.preferences.edit();
		editor.putString("flag", "0");
		// commit writes synchronously, so the flag is stored before showPaymentDetail runs.
		editor.commit();

		ExpenseListFragment.categoryFilter = null;
		CalendarFragment.getInstance().showPaymentDetail(outer.currentDate);
	}

}
