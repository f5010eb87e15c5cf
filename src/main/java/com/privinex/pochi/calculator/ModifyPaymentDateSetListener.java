/*
 * Saves a new date for the expense being edited when the date picker returns. It builds a date
 * string from the year plus a two-digit month and day, and fills a Schedule from
 * ModifyPaymentFragment's static fields. It then writes the Schedule with
 * ExpenseDao.updateExpenseDate and shows the date through formatDate.
 */
package com.privinex.pochi.calculator;

import android.widget.DatePicker;

import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;

class ModifyPaymentDateSetListener
    implements android.app.DatePickerDialog.OnDateSetListener
{

    final ModifyPaymentFragment fragment;

    ModifyPaymentDateSetListener(ModifyPaymentFragment modifypaymentfragment)
    {
        fragment = modifypaymentfragment;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int year, int monthOfYear, int dayOfMonth)
    {
        // DatePicker months start at 0, hence the +1, and %02d pads to two digits. So monthOfYear
        // 0 and dayOfMonth 5 give "01" and "05", and the string becomes the year followed by
        // "0105".
        String monthString = String.format("%1$02d", new Object[] {
            Integer.valueOf(monthOfYear + 1)
        });
        String dayString = String.format("%1$02d", new Object[] {
            Integer.valueOf(dayOfMonth)
        });
        String date = String.valueOf(year) + monthString + dayString;
        ExpenseDao expensedao = ExpenseDao.getInstance(fragment.getActivity());
        // The category id comes from the displayed name, as in MemoOkClickListener, so the label
        // must match a stored category.
        int categoryId = expensedao.getCategoryIdByName(ModifyPaymentFragment.categoryText.getText().toString());
        Schedule schedule = new Schedule();
        schedule.setCategoryId(categoryId);
        schedule.setPrice(ModifyPaymentFragment.cost);
        schedule.setMemo(ModifyPaymentFragment.memoText.getText().toString());
        schedule.setPayType(ModifyPaymentFragment.type.intValue());
        // The date string is stored through setDate, and that is the field updateExpenseDate is
        // handed.
        schedule.setDate(date);
        schedule.setId(ModifyPaymentFragment.paymentId.intValue());
        expensedao.updateExpenseDate(schedule);
        // The visible date changes only after the database write.
        fragment.dateText.setText(fragment.formatDate(date));
    }
}
