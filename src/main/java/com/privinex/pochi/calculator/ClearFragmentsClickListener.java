/*
 * Removes the embedded calculator and category panels from ModifyPaymentFragment in a single
 * transaction, then opens the date picker.
 */
package com.privinex.pochi.calculator;

import android.app.FragmentTransaction;
import android.view.View;

class ClearFragmentsClickListener
    implements android.view.View.OnClickListener
{

    final ModifyPaymentFragment fragment;

    ClearFragmentsClickListener(ModifyPaymentFragment modifypaymentfragment)
    {
        fragment = modifypaymentfragment;
    }

    @Override
    public void onClick(View view)
    {
        FragmentTransaction fragmenttransaction = fragment.getFragmentManager().beginTransaction();
        if(fragment.calculatorFragment != null)
        {
            fragmenttransaction.remove(fragment.calculatorFragment);
            // Setting the fields to null lets ModifyCalculatorClickListener and
            // ModifyCategoryClickListener build fresh panels instead of removing ones that are
            // already gone.
            fragment.calculatorFragment = null;
        }
        if(fragment.categoryFragment != null)
        {
            fragmenttransaction.remove(fragment.categoryFragment);
            fragment.categoryFragment = null;
        }
        fragmenttransaction.commit();
        // commit is asynchronous, so the removals may still be pending when the picker appears.
        fragment.showDatePicker();
    }
}
