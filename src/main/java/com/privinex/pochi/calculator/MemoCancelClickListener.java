/*
 * Closes the memo dialog without saving, so the memo shown in ModifyPaymentFragment and the stored
 * expense stay as they were.
 */
package com.privinex.pochi.calculator;

import android.view.View;

class MemoCancelClickListener
    implements android.view.View.OnClickListener
{

    final ModifyPaymentMemoDialogFragment dialog;

    MemoCancelClickListener(ModifyPaymentMemoDialogFragment memodialogfragment)
    {
        dialog = memodialogfragment;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
