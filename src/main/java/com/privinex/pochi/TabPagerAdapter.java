/*
 * Keeps a TabHost and a ViewPager in step, and supplies the pager's pages from the activity's
 * getTabFragment. A tab change moves the pager to the tab's index. A page selection moves the tab,
 * refreshes that page through Refreshable, and calls loadAd. The first page created gets loadAd
 * from instantiateItem, because no selection callback comes for it. The constructor registers this
 * object as the pager's adapter and as a listener on both views, so both views must exist before
 * it is built.
 */
package com.privinex.pochi;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.privinex.pochi.settings.Refreshable;
import com.privinex.pochi.calculator.ExpenseListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// タブのページャー
class TabPagerAdapter extends android.support.v13.app.FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    /**
     * The activity that supplies the fragment for each page and is passed to loadAd.
     */
    final PochiRecoActivity activity;
        private final Context context;
        private final TabHost tabHost;
        private ViewPager pager;
        /**
         * Titles are appended in the order addTab is called.
         */
        private final ArrayList tabTitles = new ArrayList();
        // 位置ごとのフラグメントのタグ
        private Map fragmentTags;

        // 最初に生成されたページでのみタブ表示処理を行うためのフラグ
        private boolean firstLoad = true;

        /**
         * pager must be non-null here, because setAdapter and setOnPageChangeListener are called
         * on it directly.
         */
        public TabPagerAdapter(PochiRecoActivity activity, FragmentManager manager, Context context, TabHost tabHost, ViewPager pager) {
            super(manager);
            this.activity = activity;
            this.context = context;
            tabHost.setOnTabChangedListener(this);
            this.tabHost = tabHost;
            this.pager = pager;
            this.pager.setAdapter(this);
            this.pager.setOnPageChangeListener(this);
            // Keys are page positions boxed as Integer. Re-instantiating a position overwrites its
            // tag.
            fragmentTags = new HashMap();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns the fragment the FragmentManager already holds for this
            // position, if it has one, so the tag saved below can belong to a reused fragment.
            Object obj = super.instantiateItem(container, position);
            //フラグメントのタグを保存する
            if (obj instanceof Fragment) {
                final String tag = ((Fragment)obj).getTag();
                fragmentTags.put(position, tag);
            }

            // No page-selected callback comes for the page shown first, so the first page created
            // gets its loadAd call here, once.
            if (firstLoad) {
                firstLoad = false;
                activity.getTabFragment(position).loadAd(activity);
            }
            return obj;
        }

        /**
         * Each tab gets a placeholder view for its content. notifyDataSetChanged does not change
         * the page count, which stays fixed.
         */
        public void addTab(final TabHost.TabSpec tab, final String title) {
            tab.setContent(new DummyTabContentFactory(this, context));
            tabTitles.add(title);
            tabHost.addTab(tab);
            notifyDataSetChanged();
        }
        @Override
        public Fragment getItem(int position) {
            return activity.getTabFragment(position);
        }
        @Override
        public int getCount() {
            // Four pages regardless of how many tabs are added, so positions 0 to 3 must each have
            // a fragment from getTabFragment.
            return 4;
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // タブ切替の間だけ子ビューへのフォーカス移動を止める
            final TabWidget widget = tabHost.getTabWidget();
            final int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // setCurrentTab calls back into onTabChanged, which sets the pager to this same index.
            tabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);

            // ページの表示時にリストやグラフを更新する
            refreshTab(position);

            activity.getTabFragment(position).loadAd(activity);
        }

        /**
         * Every fragment returned for a position must implement Refreshable, or this cast throws
         * ClassCastException.
         */
        private void refreshTab(int position) {
            final Refreshable fragment = (Refreshable) getItem(position);
            fragment.refresh();
        }
        @Override
        public void onTabChanged(final String tabId) {
            // While showSettingTab is false, every tab change clears the shared static category
            // filter of the expense list.
            if (!PochiRecoActivity.showSettingTab) {
                // カテゴリフィルターを解除
                ExpenseListFragment.categoryFilter = null;
            }

            // If pager is null, it is looked up again from the activity layout by R.id.pager.
            if (pager == null) {
                pager = (ViewPager) activity.findViewById(R.id.pager);
            }
            // The index comes from the TabHost's current tab, not from tabId, so tab order must
            // match page order.
            final int index = tabHost.getCurrentTab();
            pager.setCurrentItem(index);
        }
}
