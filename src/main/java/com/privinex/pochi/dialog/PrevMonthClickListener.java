package com.privinex.pochi.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.util.DateUtils;
import com.privinex.pochi.view.CategorySettingList;

/**
 * Moves the budget list back one month, saves that month as yyyyMM and shows the next-month
 * controls.
 */
class PrevMonthClickListener implements android.view.View.OnClickListener {
    final CategoryDialogFragment dialog;
    final CategorySettingList settingList;
    final TextView monthText;
    final ImageView beforeButton;
    final TextView nextMonthText;

    PrevMonthClickListener(CategoryDialogFragment dialog, CategorySettingList settingList, TextView monthText,
                                                 ImageView beforeButton, TextView nextMonthText) {
        this.dialog = dialog;
        this.settingList = settingList;
        this.monthText = monthText;
        this.beforeButton = beforeButton;
        this.nextMonthText = nextMonthText;
    }

    @Override
    public void onClick(View v) {
        // Budgets are copied forward from the month being left, before the list moves.
        ExpenseDao.getInstance(PochiRecoActivity.getCurrentActivity()).copyBudgetToNextMonths(dialog.currentDate);

        settingList.previousMonth();
        monthText.setText(DateUtils.formatYearMonth(settingList.getMonth()));

        String valiableDate = settingList.getMonth().substring(0, 6);
        dialog.prefsEditor = dialog.prefs.edit();
        dialog.prefsEditor.putString("budgetUpdateDate", valiableDate);
        dialog.prefsEditor.commit();

        settingList.refresh();
        // beforeButton is set up with the next-month button, so going back always makes the way
        // forward visible again.
        beforeButton.setVisibility(View.VISIBLE);
        nextMonthText.setVisibility(View.VISIBLE);
        dialog.currentDate = settingList.getMonth();
    }
}
