/*
 * Dialog for editing an expense's memo. Its text box starts with the detail screen's static memo
 * label text. OK goes to MemoOkListener, which saves the text, and cancel goes to
 * MemoCancelListener, which only dismisses.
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

/**
 * メモ変更ダイアログ
 * 
 */
public class MemoDialogFragment extends DialogFragment {
	/**
	 * Package-visible so that MemoOkListener can read the edited text.
	 */
	EditText memoEdit;
	private Button okButton;
	private Button cancelButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dialog_memo, container);
		memoEdit = (EditText) v.findViewById(R.id.memo_txt);
		okButton = (Button) v.findViewById(R.id.memo_ok);
		cancelButton = (Button) v.findViewById(R.id.memo_cancel);
		getDialog().setTitle(R.string.memo);
		memoEdit.setText(PaymentDetailFragment.memoText.getText().toString());
		okButton.setOnClickListener(new MemoOkListener(this));
		cancelButton.setOnClickListener(new MemoCancelListener(this));

		return v;
	}


}
