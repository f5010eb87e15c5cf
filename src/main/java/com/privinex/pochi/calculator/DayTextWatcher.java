/*
 * Checks the start-day field as the user types. When the typed number is out of range it restores
 * the saved start date and shows a short notice. It only resets the view; saving is left to
 * DayFocusChangeListener.
 */
package com.privinex.pochi.calculator;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;

class DayTextWatcher
    implements TextWatcher
{

    final SettingFragment fragment;
    final EditText dayText;

    DayTextWatcher(SettingFragment settingfragment, EditText edittext)
    {
        fragment = settingfragment;
        dayText = edittext;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        String text = charsequence.toString();
        // An empty field passes through, so the user can clear it and retype. Its final value is
        // settled when focus changes.
        if(text.length() > 0)
        {
            int day = Integer.parseInt(text);
            // Valid days are 1 to 31. Values outside that range revert to the saved start day.
            if(day > 31)
            {
                // setText fires this watcher again with the saved value. For example, typing "32"
                // is replaced by the saved day, and the check then re-runs on that text.
                dayText.setText(String.valueOf(ConfigPrefs.getInstance(PochiRecoActivity.getAppContext()).getStartDate()));
                Toast.makeText(fragment.getActivity(), R.string.day_confirm, Toast.LENGTH_SHORT).show();
            } else
            if(day == 0)
            {
                dayText.setText(String.valueOf(ConfigPrefs.getInstance(PochiRecoActivity.getAppContext()).getStartDate()));
                Toast.makeText(fragment.getActivity(), R.string.day_confirm, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
