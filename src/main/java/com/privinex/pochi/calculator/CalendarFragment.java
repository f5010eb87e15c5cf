/*
 * Shows a month as a fixed 42-cell grid and keeps the selected date in calendar, which the
 * day-click and month-arrow listeners change directly before they call refreshGrid and
 * updateHeader. refreshGrid fills dayItems with the trailing days of the previous month, each day
 * of the shown month with its expense total from ExpenseDao, and the leading days of the next
 * month, then pushes the items into the grid adapter. onCreate may seed the date from the
 * "selected_date" argument and builds the adapter before onCreateView attaches it to the GridView.
 * refresh() also refreshes the payment list fragment tagged "HorizontalPaymentListFragment".
 */
package com.privinex.pochi.calculator;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.adapter.CalendarGridAdapter;
import com.privinex.pochi.data.CalendarGridItem;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.Refreshable;
import com.privinex.pochi.settings2.DisplayHelper;
import com.privinex.pochi.util.AppUtils;
import com.privinex.pochi.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarFragment extends Fragment implements Refreshable {
    /**
     * Null until a date comes from the arguments, refreshGrid or getSelectedDate; the grid uses
     * only its year, month and day.
     */
    Calendar calendar;
    ArrayList dayItems = new ArrayList();
    private GridView gridView = null;
    private CalendarGridAdapter adapter = null;
    /**
     * Six rows of seven days hold any month, since at most 6 leading cells plus 31 days are
     * needed.
     */
    private int cellCount = 42;

    private TextView yearText;
    private TextView monthText;

    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null, so the fragment has to be created with an arguments
        // bundle; an empty or missing date leaves calendar null, and refreshGrid then fills in
        // today.
        String selectedDate = getArguments().getString("selected_date");
        if (!TextUtils.isEmpty(selectedDate)) {
            calendar = DateUtils.parseDate(selectedDate);
        }

        // On first creation the adapter is null, so the grid is built here and onCreateView can
        // attach an adapter that is already filled.
        if (adapter == null) {
            refreshGrid();
        }
    }

    /**
     * Rebuilds dayItems for the month of calendar and hands them to the adapter, creating the
     * adapter on first use. The fragment must be attached, since both the DAO and the adapter take
     * getActivity().
     */
    final void refreshGrid() {
        Calendar cursor = Calendar.getInstance();
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.set(cursor.get(Calendar.YEAR), cursor.get(Calendar.MONTH), cursor.get(Calendar.DAY_OF_MONTH));
        }
        // cursor walks from the first day of the selected month
        cursor.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);

        int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        int shownMonth = cursor.get(Calendar.MONTH) + 1;
        int shownYear = cursor.get(Calendar.YEAR);
        int daysInMonth = cursor.getActualMaximum(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so it is also the grid position of
        // day 1, and one fewer cells come from the previous month.
        int firstDayInMonth = cursor.get(Calendar.DAY_OF_WEEK);
        // Because cursor sits on day 1, stepping back one month and then forward two never clamps
        // the day and lands on the neighbouring months; from January the previous month reads 12,
        // and from December the next reads 1.
        cursor.add(Calendar.MONTH, -1);
        int daysInPrevMonth = cursor.getActualMaximum(Calendar.DAY_OF_MONTH);
        int prevMonth = cursor.get(Calendar.MONTH) + 1;
        cursor.add(Calendar.MONTH, 2);
        int nextMonth = cursor.get(Calendar.MONTH) + 1;

        dayItems = new ArrayList();

        // For a 31-day month starting on Wednesday (4) after a 30-day month, cells 1 to 3 show 28
        // to 30, cells 4 to 34 show 1 to 31, and cells 35 to 42 show 1 to 8 of the next month.
        for (int i = 1; i <= cellCount; i++) {
            if (i < firstDayInMonth) {
                // Cells from neighbouring months get the amount -1.0 and type 3; cells of the
                // shown month get their total, with type 2 for the selected day and 1 for the
                // rest.
                dayItems.add(new CalendarGridItem(false, prevMonth, (daysInPrevMonth - firstDayInMonth) + i + 1, -1.0, 3));
            } else if (i >= firstDayInMonth && i < (daysInMonth + firstDayInMonth)) {
                int day = (i + 1) - firstDayInMonth;
                // The key is the year followed by the month and day as AppUtils.formatTwoDigits
                // renders them; one DAO query runs for each day, so up to 31 per rebuild.
                String ymdCode = shownYear + AppUtils.formatTwoDigits(shownMonth) + AppUtils.formatTwoDigits(day);
                double todaysExpenseTotal = ExpenseDao.getInstance(getActivity()).getMonthlyExpenseTotal(ymdCode);
                if (day == selectedDay) {
                    dayItems.add(new CalendarGridItem(false, shownMonth, day, AppUtils.roundIfNeeded(todaysExpenseTotal), 2));
                } else {
                    dayItems.add(new CalendarGridItem(false, shownMonth, day, AppUtils.roundIfNeeded(todaysExpenseTotal), 1));
                }
            } else {
                dayItems.add(new CalendarGridItem(false, nextMonth, (i + 1) - daysInMonth - firstDayInMonth, -1.0, 3));
            }
        }

        // Later rebuilds reuse the adapter the GridView already holds, so the grid changes without
        // another setAdapter call.
        if (adapter == null) {
            adapter = new CalendarGridAdapter(getActivity(), dayItems);
        } else {
            adapter.clear();
            adapter.addAll(dayItems);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new CalendarDayClickListener(this));

        // The calendar area takes the screen height minus 365 times DisplayHelper's width ratio,
        // minus a further 2.
        int showHeight = (int) (DisplayHelper.getScreenHeight() - 365.0F * DisplayHelper.getWidthRatio());
        FrameLayout calendar_area = (FrameLayout) rootView.findViewById(R.id.calendar_area);
        ViewGroup.LayoutParams params = calendar_area.getLayoutParams();
        params.height = showHeight - 2;
        calendar_area.setLayoutParams(params);

        yearText = (TextView) rootView.findViewById(R.id.calendar_year);
        monthText = (TextView) rootView.findViewById(R.id.calendar_month);
        updateHeader();

        /**
         * 日付移動ボタン
         */
        ImageView next = (ImageView) rootView.findViewById(R.id.calendar_move_right);
        next.setOnClickListener(new CalendarNextMonthListener(this));

        ImageView prev = (ImageView) rootView.findViewById(R.id.calendar_move_left);
        prev.setOnClickListener(new CalendarPrevMonthListener(this));

        next.setVisibility(View.VISIBLE);

        return rootView;
    }

    /**
     * Needs the views from onCreateView; MONTH is zero-based, so 1 is added for the label.
     */
    final void updateHeader() {
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        yearText.setText((year) + PochiRecoActivity.getResourceString(R.string.year));
        monthText.setText((month + 1) + PochiRecoActivity.getResourceString(R.string.month));
    }

    /**
     * Creates calendar at the current time when no date is set yet, so this can be called before
     * refreshGrid; the text comes from DateUtils.formatCalendar.
     */
    public String getSelectedDate() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        return DateUtils.formatCalendar(calendar);
    }

    /**
     * The month is zero-based, as Calendar.set expects. Only the header is updated, so the grid
     * keeps the old month until refreshGrid or refresh runs.
     */
    public void setSelectedDate(int year, int month, int day) {
        calendar.set(year, month, day);
        updateHeader();
    }

    @Override
    public void refresh() {
        refreshGrid();
        // getFragmentManager() returns null when the fragment is not attached; the catch absorbs
        // that case and only prints the stack trace.
        try {
            PaymentListFragment paymentList = (PaymentListFragment) getFragmentManager().findFragmentByTag("HorizontalPaymentListFragment");
            if (paymentList != null) {
                paymentList.refresh();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
