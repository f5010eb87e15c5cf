/*
 * Wires the tell-a-friend row of the settings screen to AppUtils, passing the hosting activity as
 * context.
 */
package com.privinex.pochi.calculator;

import android.view.View;

import com.privinex.pochi.util.AppUtils;

class TellFriendClickListener
    implements android.view.View.OnClickListener
{

    final SettingFragment fragment;

    TellFriendClickListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onClick(View view)
    {
        // This row shares the app through shareApp.
        AppUtils.shareApp(fragment.getActivity());
    }
}
