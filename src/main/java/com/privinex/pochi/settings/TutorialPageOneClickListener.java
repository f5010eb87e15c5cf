/*
 * Button handler on the first tutorial page. It logs the Flurry event for page two and asks the
 * host to show the next page. The host must be an IntroduceActivity, or the cast throws a
 * ClassCastException.
 */
package com.privinex.pochi.settings;

import android.view.View;

import com.privinex.pochi.IntroduceActivity;
import com.flurry.android.FlurryAgent;

class TutorialPageOneClickListener implements android.view.View.OnClickListener {
    final TutorialPageOneFragment fragment;

    TutorialPageOneClickListener(TutorialPageOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FlurryAgent.logEvent("TUTORIAL_PAGE2");
        IntroduceActivity activity = (IntroduceActivity)fragment.getActivity();
        activity.showNextPage();
    }
}
