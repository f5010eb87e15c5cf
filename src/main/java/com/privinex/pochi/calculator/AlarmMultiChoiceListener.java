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
    public void onClick(DialogInterface dialoginterface, int i, boolean flag)
    {
        ConfigPrefs configprefs = ConfigPrefs.getInstance(PochiRecoActivity.getAppContext());
        // Index i follows the order of the item array in showAlarmDialog. Each case rewrites all
        // three flags, changing only the one that was tapped.
        switch(i)
        {
        case 0:
            configprefs.setNotifSettings(flag, configprefs.isNotifNoon(), configprefs.isNotifNight());
            break;

        case 1:
            configprefs.setNotifSettings(configprefs.isNotifMorning(), flag, configprefs.isNotifNight());
            break;

        case 2:
            configprefs.setNotifSettings(configprefs.isNotifMorning(), configprefs.isNotifNoon(), flag);
            break;
        }
    }
}
