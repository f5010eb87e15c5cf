/*
 * Adds the category typed in the order dialog's text field, or makes a hidden one visible again. A
 * new name is inserted with the next sort order and gets budget rows from the dialog's current
 * month through the latest month that has budgets. A hidden category is only shown again. A
 * visible category that already has a budget for the selected month only triggers a warning toast.
 * The order list is reloaded at the end in every case, including the warning.
 */
package com.privinex.pochi.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.data.CategoryData;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.util.DateUtils;
import com.privinex.pochi.view.CategoryOrderList;

class CategoryAddClickListener implements android.view.View.OnClickListener {
    final CategoryDialogFragment dialog;
    final EditText nameInput;
    final CategoryOrderList orderList;

    CategoryAddClickListener(CategoryDialogFragment dialog, EditText nameInput, CategoryOrderList ocv) {
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.orderList = ocv;
    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString();
        // Empty input returns at once, without touching the database or reloading the list.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ExpenseDao dao = ExpenseDao.getInstance(dialog.getActivity());
        int maxSortOrder = dao.getMaxSortOrder();
        CategoryData category = dao.getCategoryByName(name);
        // whether budgets are added up to the latest budget month
        boolean budget = true;
        boolean existsAlready = false;
        int id = category.getId();

        // An id of 0 from the name lookup is treated as no such category, so a visible row is
        // inserted. Its id is then read back as the highest category id.
        if (0 == id) {
            CategoryData c = new CategoryData(
                    nameInput.getText().toString(), 1, maxSortOrder + 1, 0, 0.00);
            dao.insertCategory(c);

            category = c;
            category.setId(dao.getMaxCategoryId());
        } else {
            if (category.getVisible() == 1) {
                existsAlready = dao.hasBudget(id,
                        PochiRecoActivity.getSelectedDate().substring(0, 6));
            } else if (category.getVisible() == 0) {
                dao.setCategoryVisible(id, 1);
                category.setVisible(1);
                // A category shown again skips the budget-insert loop below.
                budget = false;
            }
        }

        if (!existsAlready) {
            if (budget == true) {
                String latestBudgetDate = dao.getLatestBudgetDate();
                int latestYear = Integer.parseInt(latestBudgetDate.substring(0, 4));
                int latestMonth = Integer.parseInt(latestBudgetDate.substring(4, 6));

                int yearDiff = latestYear - Integer.parseInt(dialog.currentDate.substring(0, 4));
                int monthOfYearDiff = latestMonth - Integer.parseInt(dialog.currentDate.substring(4, 6));
                String targetDate = dialog.currentDate;
                // The bound is the month distance, and `<=` makes the loop include both ends. For
                // example, current month 12 and latest month 3 of the next year give 12*1 + (3-12)
                // = 3, which means four inserts. If the latest budget month is earlier than the
                // current one, the bound is negative and nothing is inserted.
                for (int i = 0; i <= (12 * yearDiff) + monthOfYearDiff; i++) {
                    dao.insertBudget(category, targetDate);

                    targetDate = DateUtils.getNextMonthSameDay(targetDate);
                }
            }

            Toast.makeText(dialog.getActivity(),
                    dialog.getActivity().getString(R.string.category_mod_add, name),
                    Toast.LENGTH_LONG).show();

            nameInput.setText("");
        } else {
            Toast.makeText(
                    dialog.getActivity(),
                    dialog.getActivity().getString(R.string.category_mod_alert, name),
                    Toast.LENGTH_LONG).show();
        }

        orderList.load();
    }
}
