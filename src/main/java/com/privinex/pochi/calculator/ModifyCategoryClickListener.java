/*
 * Opens a category grid for changing the category of the expense being edited. It replaces any
 * earlier grid in a single transaction, following the same steps as ModifyCalculatorClickListener
 * and then calling setEmbedded.
 */
package com.privinex.pochi.calculator;

import android.app.FragmentTransaction;
import android.view.View;

import com.privinex.pochi.R;
import com.privinex.pochi.data.Product;

class ModifyCategoryClickListener
    implements android.view.View.OnClickListener
{

    final ModifyPaymentFragment fragment;

    ModifyCategoryClickListener(ModifyPaymentFragment modifypaymentfragment)
    {
        fragment = modifypaymentfragment;
    }

    @Override
    public void onClick(View view)
    {
        FragmentTransaction fragmenttransaction;
        Product product;
        // The snapshot is taken before the transaction, so the grid starts from the current id,
        // amount, category, memo and type.
        product = new Product(ModifyPaymentFragment.paymentId, ModifyPaymentFragment.cost, fragment.category, ModifyPaymentFragment.memoText.getText().toString(), ModifyPaymentFragment.type);
        fragmenttransaction = fragment.getFragmentManager().beginTransaction();
        if(fragment.categoryFragment != null)
        {
            fragmenttransaction.remove(fragment.categoryFragment);
            fragment.categoryFragment = null;
        }
        fragment.categoryFragment = new CategoryGridFragment();
        fragment.categoryFragment.setEditedExpense(product);
        fragmenttransaction.add(R.id.dialog_area, fragment.categoryFragment, "modifyCategoryGridViewFragment");
        fragmenttransaction.commit();
        // commit only schedules the transaction, so setEmbedded reaches the grid before it is
        // attached to the dialog area.
        fragment.categoryFragment.setEmbedded();
    }
}
