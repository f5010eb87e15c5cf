/*
 * Click handler for a calculator payment button: shows the card button with its touched image and
 * the cash button with its default image, and sets the calculator's payment type to 0.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.widget.ImageView;

import com.privinex.pochi.R;

/**
 * カードボタンをタッチ状態の画像に、現金ボタンを通常の画像に切り替え、
 * 支払い方法を0にするリスナー
 *
 */
class ResetSelectionListener implements View.OnClickListener {

	final CalculatorFragment owner;	

	ResetSelectionListener(CalculatorFragment nOwner){
		owner = nOwner;
	}
	
	@Override
	public void onClick(View v) {
		ImageView view = (ImageView) v;
		
		owner.cardButton.setImageResource(R.drawable.pochireco_top_body_dentakucard_touch);
		owner.cashButton.setImageResource(R.drawable.pochireco_top_body_dentakugenkin_default);
		owner.paymentType = 0;
	}

}
