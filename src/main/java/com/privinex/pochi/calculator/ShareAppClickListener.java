/*
 * On tap, reads the selected date held by PochiRecoActivity and sets it again on the hosting
 * activity. The host must be a PochiRecoActivity for the cast to succeed.
 */
package com.privinex.pochi.calculator;

import android.view.View;

import com.privinex.pochi.PochiRecoActivity;

class ShareAppClickListener
    implements android.view.View.OnClickListener
{

    final SettingFragment fragment;

    ShareAppClickListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onClick(View view)
    {
        String s = PochiRecoActivity.getSelectedDate();
        ((PochiRecoActivity)fragment.getActivity()).setSelectedDate(s);
    }
}
