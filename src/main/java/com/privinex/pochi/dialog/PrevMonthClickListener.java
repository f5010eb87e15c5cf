/*
 * Previous-month button of the budget setting screen. It moves the list back one month and keeps
 * the dialog's state in step. It also holds the next-month button and its label so it can show
 * them again.
 */
package com.privinex.pochi.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.util.DateUtils;
import com.privinex.pochi.view.CategorySettingList;

class PrevMonthClickListener implements android.view.View.OnClickListener {
    final CategoryDialogFragment dialog;
    final CategorySettingList settingList;
    final TextView monthText;
    final ImageView nextButton;
    final TextView nextMonthText;

    PrevMonthClickListener(CategoryDialogFragment dialog, CategorySettingList settingList, TextView monthText,
                                                 ImageView nextButton, TextView nextMonthText) {
        this.dialog = dialog;
        this.settingList = settingList;
        this.monthText = monthText;
        this.nextButton = nextButton;
        this.nextMonthText = nextMonthText;
    }

    @Override
    public void onClick(View v) {
        // Copies budgets forward from the month being left, read from currentDate before the move.
        ExpenseDao.getInstance(PochiRecoActivity.getCurrentActivity()).copyBudgetToNextMonths(dialog.currentDate);

        settingList.previousMonth();
        monthText.setText(DateUtils.formatYearMonth(settingList.getMonth()));

        String month = settingList.getMonth().substring(0, 6);
        // Stores the new month's yyyyMM in budgetUpdateDate with a synchronous commit, so budget
        // edits on this screen apply to the month now shown.
        dialog.prefsEditor = dialog.prefs.edit();
        dialog.prefsEditor.putString("budgetUpdateDate", month);
        dialog.prefsEditor.commit();

        settingList.refresh();
        // Going back always makes the way forward visible again.
        nextButton.setVisibility(View.VISIBLE);
        nextMonthText.setVisibility(View.VISIBLE);
        // currentDate is updated last, so the close and change buttons then report the month now
        // shown.
        dialog.currentDate = settingList.getMonth();
    }
}
