package com.privinex.pochi.calculator;

import android.view.View;

/**
 * Closes the memo dialog this is attached to.
 */
class CalendarCloseListener implements View.OnClickListener {
    final MemoDialogFragment3 owner;

    CalendarCloseListener(MemoDialogFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
