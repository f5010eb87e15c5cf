/*
 * Opens the notification-time dialog when its view is tapped, handing the work to
 * SettingFragment.showAlarmDialog with the hosting activity as context.
 */
package com.privinex.pochi.calculator;

import android.view.View;

class AlarmDialogClickListener
    implements android.view.View.OnClickListener
{

    final SettingFragment fragment;

    AlarmDialogClickListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.showAlarmDialog(fragment.getActivity());
    }
}
