/*
 * Switches the payment buttons: cardButton gets its default image, cashButton its touched image,
 * and the fragment's paymentType becomes 1, which SaveRecordListener writes into the saved record.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.privinex.pochi.R;

class ImageSwitchListener implements OnClickListener{


	final CalculatorFragment owner;
	ImageSwitchListener(CalculatorFragment owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View v) {
		ImageView view = ((ImageView) v);
		owner.cardButton.setImageResource(R.drawable.pochireco_top_body_dentakucard_default);
		owner.cashButton.setImageResource(R.drawable.pochireco_top_body_dentakugenkin_touch);
		owner.paymentType = 1;
	}
}
