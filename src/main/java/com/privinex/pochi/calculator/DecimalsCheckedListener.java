/*
 * Saves the decimal-entry choice from the radio group to ConfigPrefs whenever the checked button
 * changes.
 */
package com.privinex.pochi.calculator;

import android.widget.RadioGroup;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;

class DecimalsCheckedListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    final SettingFragment fragment;

    DecimalsCheckedListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int checkedId)
    {
        // Any checked id other than the yes button, including the no button, turns decimal mode
        // off.
        if(checkedId == R.id.decimals_radiobutton_yes)
            ConfigPrefs.getInstance(PochiRecoActivity.getAppContext()).setDoubleMode(true);
        else
            ConfigPrefs.getInstance(PochiRecoActivity.getAppContext()).setDoubleMode(false);
    }
}
