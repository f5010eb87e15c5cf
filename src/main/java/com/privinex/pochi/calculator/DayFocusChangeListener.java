/*
 * Commits the start-day field to ConfigPrefs when its focus changes. Text that AppUtils.isNumeric
 * accepts is saved as the start date; anything else is replaced with the saved value.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.widget.EditText;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;

class DayFocusChangeListener implements View.OnFocusChangeListener
{

    final SettingFragment fragment;

    DayFocusChangeListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // hasFocus is not checked, so this runs both when focus is gained and when it is lost. For
        // example, "abc" is reset to the saved day, while "15" saves 15.
        if(!AppUtils.isNumeric(((EditText)view).getText().toString()))
        {
            ((EditText)view).setText(String.valueOf(ConfigPrefs.getInstance(PochiRecoActivity.getAppContext()).getStartDate()));
        } else
        {
            ConfigPrefs.getInstance(PochiRecoActivity.getAppContext()).setStartDate(Integer.valueOf(((EditText)view).getText().toString()).intValue());
        }
    }
}
