/*
 * Second tutorial page, where the user types an initial budget. Clicking the page button with
 * non-empty text saves the value through ExpenseDao, logs a Flurry event, opens PochiRecoActivity
 * and finishes the tutorial activity. Empty input only shows a toast. A touch listener hides the
 * hint image once the user lifts a finger on the text field.
 */
package com.privinex.pochi.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.util.DateUtils;
import com.flurry.android.FlurryAgent;

public class TutorialPageTwoFragment extends Fragment implements View.OnClickListener {
	private EditText inputText;
	/**
	 * Package-visible so that TutorialPageTwoTouchListener can hide it.
	 */
	ImageView hintImage;

	public static TutorialPageTwoFragment newInstance() {
		return new TutorialPageTwoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tutorial_layout_two,
				container, false);

		inputText = (EditText) rootView.findViewById(R.id.editText1);

		ImageView imageBtn = (ImageView) rootView.findViewById(R.id.buttonPage);
		imageBtn.setOnClickListener(this);

		hintImage = (ImageView) rootView.findViewById(R.id.box_txt);

		inputText.setFocusable(true);
		inputText.setFocusableInTouchMode(true);
		inputText.setOnTouchListener(new TutorialPageTwoTouchListener(this));

		return rootView;
	}

	@Override
	public void onClick(View arg0) {
		// Only emptiness is checked; the text is passed to updateBudgetPrice exactly as typed.
		if (inputText.getText().length() > 0) {

			DateUtils.getTodayDate();

			ExpenseDao.getInstance(getActivity()).updateBudgetPrice(1, inputText.getText()
					.toString());

			FlurryAgent.logEvent("TUTORIAL_PAGE_START");
			Intent intent = new Intent(getActivity(), PochiRecoActivity.class);
			startActivity(intent);
            // Finishing the tutorial activity keeps the Back button from returning to it.
            getActivity().finish();

		} else {
			Toast.makeText(getActivity(), getString(R.string.tutorial_alert),
					Toast.LENGTH_SHORT).show();
		}

	}
}
