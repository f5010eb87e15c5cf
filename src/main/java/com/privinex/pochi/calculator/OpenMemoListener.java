/*
 * Shows MemoDialogFragment when the memo label is touched; the dialog reads the current memo from
 * the detail screen's static label itself.
 */
package com.privinex.pochi.calculator;

import android.app.FragmentManager;
import android.view.View;

/**
 *  メモが表示される枠がタッチされた時に呼ばれるリスナー
 * 
 *
 */
class OpenMemoListener implements View.OnClickListener {
	final PaymentDetailFragment owner;
	
	OpenMemoListener(PaymentDetailFragment nOwner){
		owner = nOwner;
	}	

	@Override
	public void onClick(View v) {
		// Uses the activity's fragment manager rather than the owner fragment's.
		FragmentManager manager = owner.getActivity().getFragmentManager();
		MemoDialogFragment dialog = new MemoDialogFragment();
		// ダイアログを表示する
		dialog.show(manager, "FragmentManger");
	}
}
