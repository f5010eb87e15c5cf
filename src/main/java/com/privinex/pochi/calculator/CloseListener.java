/*
 * Closes the payment detail screen by finishing its host activity, after setting the static
 * PochiRecoActivity.returnedFromDialog flag to true.
 */
package com.privinex.pochi.calculator;

import android.view.View;

import com.privinex.pochi.PochiRecoActivity;

/**
 * 閉じるボタンをタッチした時に呼ばれるリスナー
 * 
 * 
 */
class CloseListener implements View.OnClickListener {

	final PaymentDetailFragment owner;			

	CloseListener(PaymentDetailFragment nOwner){
		owner = nOwner;
	}
	
	@Override
	public void onClick(View v) {
		PochiRecoActivity.returnedFromDialog = true;
		owner.getActivity().finish();
	}

}
