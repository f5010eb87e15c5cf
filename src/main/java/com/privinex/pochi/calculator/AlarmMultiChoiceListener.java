package com.privinex.pochi.calculator;

import android.content.DialogInterface;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.settings2.ConfigPrefs;

class AlarmMultiChoiceListener
    implements android.content.DialogInterface.OnMultiChoiceClickListener
{

    final SettingFragment fragment;

    AlarmMultiChoiceListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which, boolean isChecked)
    {
        ConfigPrefs configprefs = ConfigPrefs.getInstance(PochiRecoActivity.getAppContext());
        // The tapped index follows the order of the item array in showAlarmDialog. Each case rewrites all
        // three flags, changing only the one that was tapped.
        switch(which)
        {
        case 0:
            configprefs.setNotifSettings(isChecked, configprefs.isNotifNoon(), configprefs.isNotifNight());
            break;

        case 1:
            configprefs.setNotifSettings(configprefs.isNotifMorning(), isChecked, configprefs.isNotifNight());
            break;

        case 2:
            configprefs.setNotifSettings(configprefs.isNotifMorning(), configprefs.isNotifNoon(), isChecked);
            break;
        }
    }
}
