/*
 * Opens the category grid in the detail screen's dialog area when the category label is touched.
 * It first removes an open calculator in the same transaction and gives the new grid a Product
 * built from the current expense.
 */
package com.privinex.pochi.calculator;

import android.app.FragmentTransaction;
import android.view.View;

import com.privinex.pochi.R;
import com.privinex.pochi.data.Product;

/**
 * カテゴリ枠をタッチした時に呼ばれるリスナー
 * 
 * 
 */
class OpenCategoryListener implements View.OnClickListener {

	final PaymentDetailFragment owner;

	OpenCategoryListener(PaymentDetailFragment nOwner) {
		owner = nOwner;
	}

	@Override
	public void onClick(View v) {
		Product product = new Product(PaymentDetailFragment.paymentId, PaymentDetailFragment.cost, owner.category,
				PaymentDetailFragment.memoText.getText().toString(), PaymentDetailFragment.type);

		FragmentTransaction transaction = owner.getFragmentManager().beginTransaction();
		if (owner.calculatorFragment != null) {
			transaction.remove(owner.calculatorFragment);
			owner.calculatorFragment = null;
		}
		owner.categoryFragment = new CategoryGridFragment();
		owner.categoryFragment.setEditedExpense(product);

		transaction.add(R.id.dialog_area, owner.categoryFragment, "modifyCategoryGridViewFragment");
		transaction.commit();
		// commit only schedules the transaction, so setEmbedded runs on a fragment that may not be
		// attached yet.
		owner.categoryFragment.setEmbedded();
	}
}
