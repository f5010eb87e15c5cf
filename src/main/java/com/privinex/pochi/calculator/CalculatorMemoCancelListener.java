/*
 * Dismisses its owning memo dialog fragment on any click and does nothing else.
 */
package com.privinex.pochi.calculator;

import android.view.View;

class CalculatorMemoCancelListener implements View.OnClickListener {
    final CalculatorMemoDialogFragment owner;

    CalculatorMemoCancelListener(CalculatorMemoDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
