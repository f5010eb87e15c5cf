/*
 * Saves the currency spinner's position to ConfigPrefs as a string, which is the form
 * SettingFragment.getCurrencyIndex reads back. For example, position 2 is stored as "2" and
 * restores position 2 the next time the screen is built.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.privinex.pochi.settings2.ConfigPrefs;

class SpinnerItemSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    final SettingFragment fragment;

    SpinnerItemSelectedListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int position, long id)
    {
        String s = (String)((Spinner)adapterview).getSelectedItem();
        ConfigPrefs.getInstance(fragment.getActivity()).setExchangeLocale(Integer.toString(position));
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
