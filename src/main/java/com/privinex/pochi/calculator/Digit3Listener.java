/*
 * Appends the digit 3 to CalculatorFragment's token list and refreshes the display. Once
 * isLengthAtLeast(8) reports true, the tap is ignored.
 */
package com.privinex.pochi.calculator;

import android.view.View;

class Digit3Listener
    implements android.view.View.OnClickListener
{

    final CalculatorFragment fragment;

    Digit3Listener(CalculatorFragment calculatorfragment)
    {
        fragment = calculatorfragment;
    }

    @Override
    public void onClick(View view)
    {
        if(!fragment.isLengthAtLeast(8))
        {
            fragment.inputTokens.add("3");
            fragment.showFormattedResult();
        }
    }
}
