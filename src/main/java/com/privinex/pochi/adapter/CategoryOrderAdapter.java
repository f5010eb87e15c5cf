/*
 * Binds the category order screen, where each row holds an editable category name and up and down
 * arrows. Each view's tag holds the row position, which the editor action and move listeners use
 * to find the Record in categories. Renaming runs through the static editor field:
 * CategoryEditorActionListener sets it, renameCategory reads its text, and the rename dialog's
 * listeners write the name back or hide the keyboard through it.
 */
package com.privinex.pochi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.privinex.pochi.R;
import com.privinex.pochi.data.Record;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.view.EditTextEx;

import java.util.ArrayList;

/**
 * カテゴリ編集画面(CategoryOrder)のAdapterです.
 */
public class CategoryOrderAdapter extends ArrayAdapter {

    Context context;
    ArrayList categories;
    /**
     * Static, so it is shared by every instance and holds only the most recently submitted field.
     */
    static EditTextEx editor = null;

    public CategoryOrderAdapter(Context context, ArrayList categories) {
        super(context, R.layout.fragment_dialog_category_order_itemrow, categories);
        this.categories = categories;
        this.context = context;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        EditTextEx editText = null;
        ImageView upView = null;
        ImageView downView = null;

        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.fragment_dialog_category_order_itemrow, null);
        }
        // No holder is kept, so the three views are looked up again on each bind.
        editText = (EditTextEx) rowView.findViewById(R.id.category_order_category_name);
        upView = (ImageView) rowView.findViewById(R.id.category_order_up);
        downView = (ImageView) rowView.findViewById(R.id.category_order_down);
        editText.setText(((Record) categories.get(position)).getCategoryName());
        // The bound name is kept in the field so CategoryEditorActionListener can tell whether the
        // user changed it.
        editText.setOldCategoryName(((Record) categories.get(position)).getCategoryName());
        editText.setTag(position);

        editText.setOnEditorActionListener(new CategoryEditorActionListener(this));
        // INVISIBLE keeps the arrow's space so names stay aligned. The first row has no up arrow
        // and the last row no down arrow, and tags and listeners are set only on visible arrows.
        if (position == 0) {
            upView.setVisibility(View.INVISIBLE);
        } else {
            upView.setVisibility(View.VISIBLE);
            upView.setTag(position);
            upView.setOnClickListener(new MoveUpClickListener(this));

        }
        if (position >= categories.size() - 1) {
            downView.setVisibility(View.INVISIBLE);
        } else {
            downView.setVisibility(View.VISIBLE);
            downView.setTag(position);
            downView.setOnClickListener(new MoveDownClickListener(this));
        }


        return rowView;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    protected ArrayList loadCategories() {
        return null;
    }

    /**
     * Requires editor to be set first. Empty text, or a name equal to the stored one, puts the
     * stored name back. Otherwise a dialog asks for confirmation: with old "Food" and new "Meals"
     * it shows category_mod_all with both names, and OK passes control to RenameConfirmListener.
     */
    public void renameCategory(Record category) {
        ExpenseDao expenseDao = ExpenseDao.getInstance(context);
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        String newName = editor.getText().toString();
        // The stored name is read from the database by category id, not from the row text, so it reflects
        // the last saved rename.
        String oldName = expenseDao.getCategory(category.getCategoryId()).getName();
        if (!TextUtils.isEmpty(newName) && !TextUtils.equals(newName, oldName)) {

            // The dialog is built on the list's own context, so it shows over the screen that holds
            // the list.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the dialog ends only through OK or Cancel.
            builder.setCancelable(false);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(context.getString(R.string.category_mod_all, oldName, newName));
            builder.setPositiveButton(context.getString(R.string.btn_ok), new RenameConfirmListener(this, context, newName, category, inputManager, oldName));
            builder.setNegativeButton(context.getString(R.string.btn_cancel), new RenameCancelListener(this, oldName, inputManager));
            builder.create().show();
        } else {
            // 未入力または変更なしの場合は元の名前に戻す
            editor.setText(oldName);
            inputManager.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }
}
