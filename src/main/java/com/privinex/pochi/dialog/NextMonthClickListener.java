/*
 * Next-month button of the budget setting screen. It copies budgets forward from the month being
 * left, advances the list and updates the label and the budgetUpdateDate preference. It then
 * refreshes the list and stores the new month in the dialog.
 */
package com.privinex.pochi.dialog;

import android.view.View;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.util.DateUtils;
import com.privinex.pochi.view.CategorySettingList;

class NextMonthClickListener implements android.view.View.OnClickListener {
    final CategoryDialogFragment dialog;
    final CategorySettingList settingList;
    final TextView monthText;

    NextMonthClickListener(CategoryDialogFragment dialog, CategorySettingList settingList, TextView monthText) {
        this.dialog = dialog;
        this.settingList = settingList;
        this.monthText = monthText;
    }

    @Override
    public void onClick(View v) {
        // Reads dialog.currentDate before it is updated, so the copy starts from the month shown
        // when the button was pressed.
        ExpenseDao.getInstance(PochiRecoActivity.getCurrentActivity()).copyBudgetToNextMonths(dialog.currentDate);

        settingList.nextMonth();
        monthText.setText(DateUtils.formatYearMonth(settingList.getMonth()));

        String month = settingList.getMonth().substring(0, 6);
        // A fresh editor is taken from the dialog's prefs and committed synchronously; only the
        // yyyyMM part of the new month is stored.
        dialog.prefsEditor = dialog.prefs.edit();
        dialog.prefsEditor.putString("budgetUpdateDate", month);
        dialog.prefsEditor.commit();

        settingList.refresh();
        dialog.currentDate = settingList.getMonth();
    }
}
