/*
 * Handles taps on the calendar grid. A tap on a day of the shown month makes that day the selected
 * one, rebuilds the grid so the highlight moves, and refreshes the horizontal payment list if that
 * fragment is present.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.widget.AdapterView;

import com.privinex.pochi.data.CalendarGridItem;

import java.util.Calendar;

public class CalendarDayClickListener implements AdapterView.OnItemClickListener {
    final CalendarFragment owner;

    public CalendarDayClickListener(CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Grid items carry a one-based month in getIndex, so the zero-based MONTH gets 1 added
        // before comparing. Taps on the leading or trailing days of neighbouring months fail the
        // check and change nothing.
        if (owner.calendar.get(Calendar.MONTH) + 1 == ((CalendarGridItem) owner.dayItems.get(position)).getIndex()) {
            owner.calendar.set(owner.calendar.get(Calendar.YEAR), owner.calendar.get(Calendar.MONTH), ((CalendarGridItem) owner.dayItems.get(position)).getDay());
            owner.refreshGrid();

            PaymentListFragment paymentList = (PaymentListFragment) owner.getFragmentManager().findFragmentByTag("HorizontalPaymentListFragment");
            if(paymentList != null){
                paymentList.refresh();
            }
        }
    }
}
