package com.privinex.pochi;

import android.support.v4.view.ch;

import com.flurry.android.FlurryAgent;

class TutorialPageChangeListener extends ch{

	final IntroduceActivity activity;

	TutorialPageChangeListener(IntroduceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Page 0 logs the first tutorial page; every other page logs as the second page.
	 */
	@Override
	public void a_(int arg0) {
		if(arg0==0){
			FlurryAgent.logEvent("TUTORIAL_PAGE1");
		}else{
			FlurryAgent.logEvent("TUTORIAL_PAGE2");
		}
	}
}
