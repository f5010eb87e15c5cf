/*
 * Caches the text, image and edit views of one CategoryBudgetAdapter row, together with its budget
 * watcher and the owning adapter.
 */
package com.privinex.pochi.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class RowHolder {
    public TextView textView;
    public ImageView imageView;
    public EditText editText;
    public BudgetTextWatcher budgetWatcher;
    final CategoryBudgetAdapter owner;

    RowHolder(CategoryBudgetAdapter categorybudgetadapter) {
        owner = categorybudgetadapter;
    }
}
