/*
 * Handles the close button of the budget setting dialog. It works out the first day of the budget
 * period that contains the selected date and asks the DAO whether that period's budget is
 * sufficient. In every case it notifies the host and dismisses the dialog, and it adds a warning
 * toast only when the check fails.
 */
package com.privinex.pochi.dialog;

import android.view.View;
import android.widget.Toast;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;
import com.privinex.pochi.util.DateUtils;

class BudgetConfirmClickListener implements android.view.View.OnClickListener {
    final CategoryDialogFragment dialog;

    BudgetConfirmClickListener(CategoryDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
// 選択中の日付を取得
        String selectedDate = PochiRecoActivity.getSelectedDate();
        ConfigPrefs configs = ConfigPrefs.getInstance(dialog.getActivity());
        int startDate = configs.getStartDate();
        String category_startDate = AppUtils.formatTwoDigits(startDate);
        // A day before the start day belongs to the period that began on the previous month's
        // start day.
        if (Integer.valueOf(selectedDate.substring(6, 8)) < startDate) {
            selectedDate = DateUtils.getPrevMonthSameDay(selectedDate);
        }
        // The dates are yyyyMMdd strings, and this line replaces the day part with the configured
        // start day. For example, with start day 25 and selected day 10, the code first steps back
        // one month and then uses day 25 of that month.
        selectedDate = selectedDate.substring(0, 6) + category_startDate;

        if(ExpenseDao.getInstance(dialog.getActivity()).isBudgetSufficient(selectedDate)) {
            dialog.callback.onBudgetSaved();
            dialog.dismiss();
        }
        else{
            dialog.callback.onBudgetSaved();
            dialog.dismiss();
            Toast.makeText(dialog.getActivity(),
                    dialog.getActivity().getString(R.string.yosan_alert), Toast.LENGTH_SHORT).show();
        }
    }
}
