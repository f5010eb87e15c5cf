package com.privinex.pochi.calculator;

import android.view.View;

import com.privinex.pochi.util.AppUtils;

class RateClickListener
    implements android.view.View.OnClickListener
{

    final SettingFragment fragment;

    RateClickListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onClick(View view)
    {
        // This row calls shareApp, not a rating screen.
        AppUtils.shareApp(fragment.getActivity());
    }
}
