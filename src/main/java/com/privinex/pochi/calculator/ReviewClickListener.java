/*
 * Hands the review row's tap to AppUtils.openMarket with the hosting activity.
 */
package com.privinex.pochi.calculator;

import android.view.View;

import com.privinex.pochi.util.AppUtils;

class ReviewClickListener
    implements android.view.View.OnClickListener
{

    final SettingFragment fragment;

    ReviewClickListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onClick(View view)
    {
        AppUtils.openMarket(fragment.getActivity());
    }
}
