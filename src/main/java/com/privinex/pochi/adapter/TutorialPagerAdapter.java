/*
 * Supplies the two tutorial pages to a ViewPager. Position 0 builds a new page-one fragment and
 * any other position builds page two; getCount fixes the count at 2, so only positions 0 and 1 are
 * requested.
 */
package com.privinex.pochi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.privinex.pochi.settings.TutorialPageOneFragment;
import com.privinex.pochi.settings.TutorialPageTwoFragment;

public class TutorialPagerAdapter extends FragmentPagerAdapter {
	public TutorialPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = TutorialPageOneFragment.newInstance();
			break;
		default:
			fragment = TutorialPageTwoFragment.newInstance();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
