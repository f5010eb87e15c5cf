/*
 * Saves the edited memo by building a Schedule from the detail screen's static cost, pay type and
 * id and the category id looked up from the category label, then passing it to updateExpense. It
 * then copies the text to the detail screen's memo label and closes the dialog.
 */
package com.privinex.pochi.calculator;

import android.view.View;

import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;

/**
 * メモ変更ダイアログの決定ボタンを押下時に呼ばれるリスナー
 *
 */
class MemoOkListener implements View.OnClickListener {
	
	final MemoDialogFragment owner;			
			
	MemoOkListener(MemoDialogFragment nOwner){
		owner = nOwner;
	}

	/**
	 * メモの変更内容を表示画面に反映させる
	 */
	@Override
	public void onClick(View v) {
		// データベースアクセスオブジェクト
		ExpenseDao dao = ExpenseDao.getInstance(owner.getActivity());
		// カテゴリ名からIDを取得する
		int categoryId = dao.getCategoryIdByName(PaymentDetailFragment.categoryText.getText().toString());

		//現在表示されている消費内容に更新内容を反映させる
		Schedule s = new Schedule();
		s.setCategoryId(categoryId);
		s.setPrice(PaymentDetailFragment.cost);
		s.setMemo(owner.memoEdit.getText().toString());
		s.setPayType(PaymentDetailFragment.type);
		s.setId(PaymentDetailFragment.paymentId);

		dao.updateExpense(s);
		PaymentDetailFragment.memoText.setText(owner.memoEdit.getText().toString());
		owner.dismiss();
	}

}
