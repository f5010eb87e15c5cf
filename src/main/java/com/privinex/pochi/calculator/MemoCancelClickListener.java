package com.privinex.pochi.calculator;

import android.view.View;

class MemoCancelClickListener
    implements android.view.View.OnClickListener
{

    final MemoDialogFragment2 dialog;

    MemoCancelClickListener(MemoDialogFragment2 memodialogfragment2)
    {
        dialog = memodialogfragment2;
    }

    @Override
    public void onClick(View view)
    {
        // Dismissing drops the edit, and nothing is written.
        dialog.dismiss();
    }
}
