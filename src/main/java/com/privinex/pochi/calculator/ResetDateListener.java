/*
 * Handles a touch on the first note of the payment list. It resets the list's shared date from the
 * calendar fragment or the activity, opens tab 0 for that date, and asks the header fragment to
 * switch to mode 0 and recalculate.
 */
package com.privinex.pochi.calculator;

import android.app.FragmentManager;
import android.view.View;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.screens.header.TodayHeaderFragment;

/**
 * 支出一覧ビューの先頭部品が選択されたときの動作を定義する
 *
 */
class ResetDateListener implements View.OnClickListener {
	final PaymentListFragment outer;
	
	ResetDateListener(PaymentListFragment nOuter){
		outer = nOuter;
	}

	/**
	 * 選択中の日付でタブを開き、ヘッダーを再計算させる
	 * */
	@Override
	public void onClick(View v) {
		FragmentManager fm = outer.getFragmentManager();
		CalendarFragment cf = (CalendarFragment) fm.findFragmentByTag("CalendarViewFragment");
		if (cf == null) {
			outer.currentDate = PochiRecoActivity.getSelectedDate();
		} else {
			outer.currentDate = cf.getSelectedDate();
		}
		PochiRecoActivity.openTab(0, outer.currentDate);

		// A missing header fragment or one of another type throws here; the exception is printed
		// and ignored, and the tab switch stays in effect.
		try {
			// データを再計算させる
			TodayHeaderFragment headerFragment = (TodayHeaderFragment) fm
					.findFragmentByTag("TotalBoardExFragment");
			headerFragment.setMode(0);
			headerFragment.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
