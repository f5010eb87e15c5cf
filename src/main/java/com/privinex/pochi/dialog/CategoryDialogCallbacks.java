/*
 * Contract the host activity implements so the category dialog can report a chosen date and a
 * finished budget edit.
 */
package com.privinex.pochi.dialog;

public interface CategoryDialogCallbacks {
    public void onDateChosen(String date);
    public void onBudgetSaved();
}
