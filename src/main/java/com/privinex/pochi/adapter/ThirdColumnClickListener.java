/*
 * Opens the expense list for a row's category when its third amount cell is tapped, using the
 * period that contains MonthlyDiffAdapter.thirdDate. After the range is chosen, its start is saved
 * as "presentDate", the calendar fragment is expanded and switched to mode 1, the category filter
 * is set to the row title, and tab 4 is selected.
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

class ThirdColumnClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        String title = item.getTitle();
        String amount = (String)item.getAmounts().get(2);
        // Unlike the first two columns, an amount of "0" still passes this check. Only an empty
        // amount, a sum row or an empty thirdDate stops it, and a thirdDate still at its initial
        // null throws here.
        if(!title.equals(adapter.context.getString(R.string.cardsum_title)) && !title.equals(adapter.context.getString(R.string.cashsum_title)) && amount.length() > 0 && MonthlyDiffAdapter.thirdDate.length() > 0)
        {
            String date = MonthlyDiffAdapter.thirdDate;
            Pair pair;
            // The day number comes from characters 6 and 7 of thirdDate. For example, day 10
            // against start day 15 uses the period range.
            if(Integer.valueOf(date.substring(6, 8)).intValue() < ConfigPrefs.getInstance(adapter.context).getStartDate())
                pair = DateUtils.getPeriodRange(adapter.context, date);
            else
                pair = DateUtils.getMonthRange(adapter.context, date);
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

    ThirdColumnClickListener(MonthlyDiffAdapter monthlydiffadapter, SummaryRow summaryrow)
    {
        adapter = monthlydiffadapter;
        item = summaryrow;
    }
}
