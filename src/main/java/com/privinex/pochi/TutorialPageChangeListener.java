/*
 * Tutorial pager listener that logs TUTORIAL_PAGE1 when page 0 is selected and TUTORIAL_PAGE2 for
 * any other page. ViewPager calls onPageSelected only when the page changes, so the first page
 * shown is not logged until the user returns to it.
 */
package com.privinex.pochi;

import android.support.v4.view.ViewPager;

import com.flurry.android.FlurryAgent;

class TutorialPageChangeListener extends ViewPager.SimpleOnPageChangeListener{

	final IntroduceActivity activity;

	TutorialPageChangeListener(IntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if(position==0){
			FlurryAgent.logEvent("TUTORIAL_PAGE1");
		}else{
			FlurryAgent.logEvent("TUTORIAL_PAGE2");
		}
	}
}
