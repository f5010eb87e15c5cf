/*
 * Memo editing dialog: inflates the memo layout, fills its text box from the static
 * CalculatorFragment.memoText, and wires the OK and Cancel buttons to listeners that each receive
 * this fragment.
 */
package com.privinex.pochi.calculator;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.privinex.pochi.R;

public class CalculatorMemoDialogFragment extends DialogFragment {
	
	/**
	 * Left package-visible so CalculatorMemoOkListener can read the typed text when OK is pressed.
	 */
	EditText memoText;
	private Button okButton;
	private Button cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_memo, container);
        memoText = (EditText) view.findViewById(R.id.memo_txt);
        okButton = (Button) view.findViewById(R.id.memo_ok);
        cancelButton = (Button) view.findViewById(R.id.memo_cancel);
        
        getDialog().setTitle(R.string.memo);
        okButton.setOnClickListener(new CalculatorMemoOkListener(this));
        cancelButton.setOnClickListener(new CalculatorMemoCancelListener(this));
        // Prefilled from the shared static memo, so reopening the dialog shows the text last
        // stored there.
        memoText.setText(CalculatorFragment.memoText);
        
		return view;
		
	}
	

}
