/*
 * Moves the calendar back one month when the left arrow is tapped. It first passes the currently
 * selected date to ExpenseDao.copyBudgetToNextMonths, then steps calendar back and rebuilds the
 * grid and header. Last, it switches the header fragment tagged "TotalBoardFragment" to mode 1 and
 * refreshes it.
 */
package com.privinex.pochi.calculator;

import android.view.View;
import android.widget.ImageView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.screens.header.BaseHeaderFragment;

import java.util.Calendar;

class CalendarPrevMonthListener implements View.OnClickListener {
    final CalendarFragment owner;

    CalendarPrevMonthListener(CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Runs before the month changes, so the DAO receives the date that was on screen.
        ExpenseDao.getInstance(PochiRecoActivity.getCurrentActivity()).copyBudgetToNextMonths(owner.getSelectedDate());
        // Calendar.add clamps the day, so the 31st selected in March becomes the last day of
        // February.
        owner.calendar.add(Calendar.MONTH, -1);
        owner.refreshGrid();
        ((ImageView) owner.rootView.findViewById(R.id.calendar_move_right)).setVisibility(View.VISIBLE);
        owner.updateHeader();

        BaseHeaderFragment header = (BaseHeaderFragment) owner.getFragmentManager().findFragmentByTag("TotalBoardFragment");
        header.setMode(1);
        header.refresh();
    }
}
