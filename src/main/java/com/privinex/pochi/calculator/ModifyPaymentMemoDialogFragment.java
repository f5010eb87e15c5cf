/*
 * Dialog for editing an expense memo. It inflates the memo layout, copies the current memo from
 * ModifyPaymentFragment.memoText into its own field, and wires OK to MemoOkClickListener and
 * Cancel to MemoCancelClickListener.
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

public class ModifyPaymentMemoDialogFragment extends DialogFragment
{

    /**
     * Package-private so that MemoOkClickListener can read the edited text.
     */
    EditText memoText;
    private Button okButton;
    private Button cancelButton;

    public ModifyPaymentMemoDialogFragment()
    {
    }

    @Override
    public android.view.View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_dialog_memo, viewgroup);
        memoText = (EditText)view.findViewById(R.id.memo_txt);
        okButton = (Button)view.findViewById(R.id.memo_ok);
        cancelButton = (Button)view.findViewById(R.id.memo_cancel);
        getDialog().setTitle(R.string.memo);
        // The prefill runs each time the view is built, so the dialog starts from what the screen
        // shows rather than from the database.
        memoText.setText(ModifyPaymentFragment.memoText.getText().toString());
        okButton.setOnClickListener(new MemoOkClickListener(this));
        cancelButton.setOnClickListener(new MemoCancelClickListener(this));
        return view;
    }
}
