/*
 * Opens a calculator panel for re-entering the amount of the expense being edited. It snapshots
 * the expense into a Product, swaps any existing calculator panel for a new one in a single
 * transaction, and adds the new panel to the dialog area.
 */
package com.privinex.pochi.calculator;

import android.app.FragmentTransaction;
import android.view.View;

import com.privinex.pochi.R;
import com.privinex.pochi.data.Product;

class ModifyCalculatorClickListener implements View.OnClickListener
{
    final ModifyPaymentFragment fragment;

    ModifyCalculatorClickListener(ModifyPaymentFragment modifypaymentfragment)
    {
        fragment = modifypaymentfragment;
    }

    @Override
    public void onClick(View view)
    {
        FragmentTransaction fragmenttransaction;
        Product product;
        // The snapshot is taken first, so the new panel starts from the current id, amount,
        // category, memo and type.
        product = new Product(ModifyPaymentFragment.paymentId, ModifyPaymentFragment.cost, fragment.category, ModifyPaymentFragment.memoText.getText().toString(), ModifyPaymentFragment.type);
        fragmenttransaction = fragment.getFragmentManager().beginTransaction();
        if(fragment.calculatorFragment != null)
        {
            fragmenttransaction.remove(fragment.calculatorFragment);
            fragment.calculatorFragment = null;
        }
        // The removal and the add share one commit, so the field only ever refers to one
        // calculator panel.
        fragment.calculatorFragment = new CalculatorFragment();
        fragment.calculatorFragment.setEditedExpense(product);
        fragmenttransaction.add(R.id.dialog_area, fragment.calculatorFragment, "modifyCalculatorFragment");
        fragmenttransaction.commit();
    }
}
