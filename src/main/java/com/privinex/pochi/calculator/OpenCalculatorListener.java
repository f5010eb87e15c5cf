/*
 * Opens the calculator editor in the detail screen's dialog area when the amount label is touched.
 * It packs the current expense into a Product built from the detail screen's static id, cost, memo
 * text and type and its category field. It removes an open category editor in the same
 * transaction, then hands the Product to the new CalculatorFragment before adding it.
 */
package com.privinex.pochi.calculator;

import android.app.FragmentTransaction;
import android.view.View;

import com.privinex.pochi.R;
import com.privinex.pochi.data.Product;

/**
 * 金額枠をタッチした時に電卓画面を開くリスナー
 *
 */
class OpenCalculatorListener implements View.OnClickListener {
	final PaymentDetailFragment owner;
	


	OpenCalculatorListener(PaymentDetailFragment nOwner) {
		owner = nOwner;
	}

	/**
	 * 電卓画面を表示する
	 */
	@Override
	public void onClick(View v) {
		Product product = new Product(PaymentDetailFragment.paymentId, PaymentDetailFragment.cost, owner.category,
				PaymentDetailFragment.memoText.getText().toString(), PaymentDetailFragment.type);
		
		FragmentTransaction transaction = owner.getFragmentManager().beginTransaction();
		if (owner.categoryFragment != null) {
			transaction.remove(owner.categoryFragment);
			owner.categoryFragment = null;
		}
		owner.calculatorFragment = new CalculatorFragment();
		owner.calculatorFragment.setEditedExpense(product);

		transaction.add(R.id.dialog_area, owner.calculatorFragment, "modifyCalculatorFragment");
		transaction.commit();
	}

}
