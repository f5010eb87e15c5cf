/*
 * Opens the expense list for a row's category when its second amount cell is tapped, using the
 * period that contains MonthlyDiffAdapter.secondDate. The flow is the same as for the first
 * column: choose a range, save its start as "presentDate", expand the calendar fragment and switch
 * it to mode 1, set the category filter, and select tab 4 of the PochiRecoActivity context.
 */
package com.privinex.pochi.adapter;

import android.content.SharedPreferences;
import android.util.Pair;
import android.view.View;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.data.SummaryRow;
import com.privinex.pochi.settings.CalendarFragment;
import com.privinex.pochi.calculator.ExpenseListFragment;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.DateUtils;

class SecondColumnClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        String title = item.getTitle();
        String amount = (String)item.getAmounts().get(1);
        String nonZeroAmount = amount;
        if(amount.equals("0"))
            nonZeroAmount = "";
        // Only amount index 1 is checked here. Sum rows, "0" and empty amounts are skipped.
        if(!title.equals(adapter.context.getString(R.string.cardsum_title)) && !title.equals(adapter.context.getString(R.string.cashsum_title)) && nonZeroAmount.length() > 0)
        {
            String date = MonthlyDiffAdapter.secondDate;
            Pair pair;
            // Characters 6 and 7 of secondDate are parsed as a day number and compared with the
            // configured start day. A smaller day selects the period range; an equal or larger day
            // selects the month range.
            if(Integer.valueOf(date.substring(6, 8)).intValue() < ConfigPrefs.getInstance(adapter.context).getStartDate())
                pair = DateUtils.getPeriodRange(adapter.context, date);
            else
                pair = DateUtils.getMonthRange(adapter.context, date);
            // commit completes the write before the navigation calls that follow.
            SharedPreferences.Editor editor = adapter.prefs.edit();
            editor.putString("presentDate", (String)pair.first);
            editor.commit();
            CalendarFragment.getInstance().setExpanded();
            CalendarFragment.getInstance().switchMode(1, "");
            ExpenseListFragment.categoryFilter = item.getTitle();
            ((PochiRecoActivity)adapter.context).selectTab(4);
        }
    }

    final MonthlyDiffAdapter adapter;
    final SummaryRow item;

    SecondColumnClickListener(MonthlyDiffAdapter monthlydiffadapter, SummaryRow summaryrow)
    {
        adapter = monthlydiffadapter;
        item = summaryrow;
    }
}
