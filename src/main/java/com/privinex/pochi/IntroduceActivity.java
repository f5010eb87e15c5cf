/*
 * Shows a swipeable tutorial. onCreate inflates the layout and attaches a pager adapter and a
 * page-change listener that receives this activity. showNextPage advances that same pager by one
 * page.
 */
package com.privinex.pochi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.privinex.pochi.adapter.TutorialPagerAdapter;

/**
 * 初回起動時のチュートリアル画面です。予算が未設定のときにPochiRecoActivityから開かれ、
 * 2枚のページをViewPagerで表示します。
 */
public class IntroduceActivity extends FragmentActivity {

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.introduce_activity);

		pager = (ViewPager) findViewById(R.id.introduce_pager);
		pager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new TutorialPageChangeListener(this));
	}

	/**
	 * 次のページを表示します。
	 */
	public void showNextPage() {
		// ViewPager keeps the index within the adapter's range, so on the last page this call does
		// not move past it.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
	}
}
