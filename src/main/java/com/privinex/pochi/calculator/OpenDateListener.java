/*
 * When the date label is touched, closes any open calculator or category editor and then shows the
 * owner's date picker.
 */
package com.privinex.pochi.calculator;

import android.app.FragmentTransaction;
import android.view.View;

/**
 * 日付枠をタッチした時に日付選択ダイアログを開くリスナー
 * 
 *
 */
class OpenDateListener implements View.OnClickListener {

	final PaymentDetailFragment owner;			
	
	OpenDateListener(PaymentDetailFragment nOwner){
		owner = nOwner;
	}
	
	@Override
	public void onClick(View v){
		FragmentTransaction t = owner.getFragmentManager().beginTransaction();
		if(owner.calculatorFragment != null){
			t.remove(owner.calculatorFragment);
			owner.calculatorFragment = null;
		}
		if(owner.categoryFragment != null){
			t.remove(owner.categoryFragment);
			owner.categoryFragment = null;
		}
		// Both removals share one transaction, and each field is set to null so other listeners
		// treat that editor as closed.
		t.commit();
		owner.showDatePicker();
	}
}
