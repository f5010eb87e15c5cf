/*
 * Handles the OK button of the notification-time dialog: it logs an analytics event through
 * FlurryAgent that says whether any time is selected, closes the dialog, and then reschedules the
 * alarms.
 */
package com.privinex.pochi.calculator;

import android.content.DialogInterface;

import com.privinex.pochi.alarm.AlarmScheduler;
import com.flurry.android.FlurryAgent;

class AlarmOkClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final SettingFragment fragment;
    /**
     * This is the same array given to setMultiChoiceItems, and the dialog updates it as items are
     * toggled, so at OK time it holds the current choices in morning, noon, night order.
     */
    final boolean flags[];

    AlarmOkClickListener(SettingFragment settingfragment, boolean checkedItems[])
    {
        fragment = settingfragment;
        flags = checkedItems;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        if(flags[0] || flags[1] || flags[2])
            FlurryAgent.logEvent("SETTING_ALARM");
        else
            FlurryAgent.logEvent("NOTHING_ALARM");
        dialoginterface.dismiss();
        // Rescheduling happens only here. Leaving the dialog any other way keeps the choices that
        // AlarmMultiChoiceListener has already saved, but alarms are not rescheduled.
        AlarmScheduler.scheduleAll(fragment.getActivity());
    }
}
