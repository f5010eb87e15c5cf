package com.privinex.pochi.calculator;

import android.widget.DatePicker;

import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;

class DateSetListener2
    implements android.app.DatePickerDialog.OnDateSetListener
{

    final ModifyPaymentFragment fragment;

    DateSetListener2(ModifyPaymentFragment modifypaymentfragment)
    {
        fragment = modifypaymentfragment;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int i, int j, int k)
    {
        // The month from DatePicker is zero-based, so one is added and the result is padded to two
        // digits.
        String s = String.format("%1$02d", new Object[] {
            Integer.valueOf(j + 1)
        });
        String s1 = String.format("%1$02d", new Object[] {
            Integer.valueOf(k)
        });
        // This builds a yyyyMMdd string, e.g. 2014, month index 2, day 5 becomes "20140305".
        String s2 = String.valueOf(i) + s + s1;
        ExpenseDao expensedao = ExpenseDao.getInstance(fragment.getActivity());
        // The category id is looked up by the name shown in categoryText, not by any stored id.
        int l = expensedao.getCategoryIdByName(ModifyPaymentFragment.categoryText.getText().toString());
        Schedule schedule = new Schedule();
        schedule.setCategoryId(l);
        schedule.setPrice(ModifyPaymentFragment.cost);
        schedule.setMemo(ModifyPaymentFragment.memoText.getText().toString());
        schedule.setPayType(ModifyPaymentFragment.type.intValue());
        // The date string is stored through setTitle, and that is the field updateExpenseDate is
        // handed.
        schedule.setDate(s2);
        schedule.setId(ModifyPaymentFragment.paymentId.intValue());
        expensedao.updateExpenseDate(schedule);
        fragment.dateText.setText(fragment.formatDate(s2));
    }
}
