/*
 * Gives each TabHost tab an empty placeholder View, so the tab row only selects pages while the
 * ViewPager shows the real content.
 */
package com.privinex.pochi;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

// タブ Tab Spec factory
class DummyTabContentFactory implements TabHost.TabContentFactory {
    final TabPagerAdapter owner;
    private final Context context;
        public DummyTabContentFactory(TabPagerAdapter tabPagerAdapter, final Context context) {
            this.owner = tabPagerAdapter;
            this.context = context;
        }
        @Override
        public View createTabContent(final String tag) {
            // Minimum width and height of 0 keep the placeholder from taking any space under the
            // tabs.
            final View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
}
