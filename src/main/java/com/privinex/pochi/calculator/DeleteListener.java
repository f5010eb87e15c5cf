/*
 * Shows an OK/cancel confirmation dialog when the detail screen's delete button is touched. OK
 * goes to ConfirmDeleteListener, which deletes the expense, and cancel goes to
 * CancelDeleteListener, which only closes the dialog.
 */
package com.privinex.pochi.calculator;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.privinex.pochi.R;

/**
 * 削除ボタンをタッチした時に呼ばれるリスナー
 * 
 */
class DeleteListener implements View.OnClickListener {

	final PaymentDetailFragment owner;			

	DeleteListener(PaymentDetailFragment nOwner){
		owner = nOwner;
	}
	
	/**
	 * 支出を削除してよいかを確認するダイアログを表示する
	 */
	@Override
	public void onClick(View v) {
		final Context context = owner.getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.delete_confirm));
		builder.setPositiveButton(context.getString(R.string.btn_ok),
				new ConfirmDeleteListener(this));
		builder.setNegativeButton(context.getString(R.string.btn_cancel),
				new CancelDeleteListener(this));
		AlertDialog dlg = builder.create();
		dlg.show();
	}

}
