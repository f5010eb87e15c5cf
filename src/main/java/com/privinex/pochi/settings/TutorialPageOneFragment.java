/*
 * First tutorial page. It inflates its layout, logs a Flurry event and wires the page button to
 * TutorialPageOneClickListener, which moves the host on to the next page.
 */
package com.privinex.pochi.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privinex.pochi.R;
import com.flurry.android.FlurryAgent;

public class TutorialPageOneFragment extends Fragment {

	public static TutorialPageOneFragment newInstance() {
		return new TutorialPageOneFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.tutorial_layout_one, container, false);

        // This event is logged in onCreateView, so each time the view is recreated the page is
        // logged again.
        FlurryAgent.logEvent("TUTORIAL_PAGE1");

		ImageView imageBtn = (ImageView) rootView.findViewById(R.id.buttonPage);
		imageBtn.setOnClickListener(new TutorialPageOneClickListener(this));

		return rootView;
	}
}
