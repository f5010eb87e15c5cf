/*
 * Closes the memo editing dialog when its cancel button is pressed, so the edited text is
 * discarded.
 */
package com.privinex.pochi.calculator;

import android.view.View;

/**
 * メモ変更ダイアログのキャンセルを押下時に呼ばれるリスナー
 * すなわちダイアログを閉じる
 *
 */
class MemoCancelListener implements View.OnClickListener {
	final MemoDialogFragment owner;
	
	MemoCancelListener(MemoDialogFragment nOwner){
		owner = nOwner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}

}
