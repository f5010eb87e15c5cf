/*
 * Opens a new memo-editing dialog over ModifyPaymentFragment through the activity's fragment
 * manager. The dialog prefills itself from ModifyPaymentFragment.memoText, so each open starts
 * from the current memo.
 */
package com.privinex.pochi.calculator;

import android.view.View;

class MemoDialogClickListener
    implements android.view.View.OnClickListener
{

    final ModifyPaymentFragment fragment;

    MemoDialogClickListener(ModifyPaymentFragment modifypaymentfragment)
    {
        fragment = modifypaymentfragment;
    }

    @Override
    public void onClick(View view)
    {
        android.app.FragmentManager fragmentmanager = fragment.getActivity().getFragmentManager();
        (new ModifyPaymentMemoDialogFragment()).show(fragmentmanager, "FragmentManger");
    }
}
