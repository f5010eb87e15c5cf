/*
 * Writes a date picked in the date dialog into the shown expense and the detail screen's date
 * label. It turns the picked parts into a yyyyMMdd string and builds a Schedule from the detail
 * screen's static cost, type, id and memo text and the category id of the shown name. It then
 * passes that Schedule to updateExpenseDate.
 */
package com.privinex.pochi.calculator;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;

/**
 * 日付選択がされた時に呼ばれるリスナー
 * 
 * 
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final PaymentDetailFragment owner;			

	DateSetListener(PaymentDetailFragment nOwner){
		owner = nOwner;
	}

	/**
	 * 支出内容の日付情報を変更する
	 * view（日付選択部品）year（選択された年）monthOfYear（選択された月、0始まり）dayOfMonth（選択された日）
	*/
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// DatePicker months start at 0, so one is added and both parts are zero-padded: month 2
		// and day 7 become 03 and 07.
		String monthString = String.format("%1$02d", Integer.valueOf(monthOfYear + 1));
		String dayString = String.format("%1$02d", Integer.valueOf(dayOfMonth));

		String date = String.valueOf(year) + monthString + dayString;
		// データベースアクセスオブジェクト
		ExpenseDao dao = ExpenseDao.getInstance(owner.getActivity());
		// カテゴリ名からIDを取得する
		int categoryId = dao.getCategoryIdByName(PaymentDetailFragment.categoryText.getText().toString());

		//現在表示されている消費内容に更新内容を反映させる
		Schedule s = new Schedule();
		s.setCategoryId(categoryId);
		s.setPrice(PaymentDetailFragment.cost);
		s.setMemo(PaymentDetailFragment.memoText.getText().toString());
		s.setPayType(PaymentDetailFragment.type);
		// The date field carries the new yyyyMMdd date for updateExpenseDate.
		s.setDate(date);
		s.setId(PaymentDetailFragment.paymentId);				

		dao.updateExpenseDate(s);
		// formatDate expects exactly this eight-character form and turns it into the slashed form
		// for display.
		owner.dateText.setText(owner.formatDate(date));
		
	}
	
}
