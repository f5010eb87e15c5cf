/*
 * Builds one row per Product for a single day. Each call inflates a new view and ignores
 * convertView. The layout depends on whether a memo exists, row colours alternate, and a card icon
 * appears for pay type 1. Selected items show the delete button and get listeners that open
 * ModifyActivity. Other items get listeners that fill PochiRecoActivity's dialog fields and switch
 * to page 3. onDataChanged is an empty hook that ExpenseDayAdapter overrides and
 * ConfirmDeleteListener calls after removing a row.
 */
package com.privinex.pochi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.privinex.pochi.R;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.util.AppUtils;

import java.util.ArrayList;

public class ExpenseItemAdapter extends ArrayAdapter {
    /**
     * getCount reads this list directly.
     */
    private ArrayList items;
    Activity activity;
    /**
     * Index of this adapter's day in the parent list. It is separate from the position parameter
     * of getView.
     */
    protected int position;

    public ExpenseItemAdapter(Activity activity, ArrayList items, int position){
        super(activity, R.layout.expense_itemrow, items);
        this.items = items;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;

        Product item = (Product) getItem(position);

        // 詳細レイアウトの切替
        if ("".equals(item.getMemo()))
            itemView = activity.getLayoutInflater().inflate(R.layout.expense_itemrow, null);
        else
            itemView = activity.getLayoutInflater().inflate(R.layout.expense_itemrow_2, null);

        ViewGroup cellLayout = (ViewGroup) itemView.findViewById(R.id.expense_txt_layout);
        // 背景色の切替
        if (position % 2 > 0) {
            itemView.setBackgroundResource(R.color.listrowback2);
            cellLayout.setBackgroundResource(R.drawable.calendar_dotlines_title_right_pink);
        } else {
            itemView.setBackgroundResource(R.color.listrowback);
            cellLayout.setBackgroundResource(R.drawable.calendar_dotlines_title_right_white);
        }

        ExpenseViewHolder holder = new ExpenseViewHolder(this, itemView);
        itemView.setTag(holder);

        if (holder.cardImage != null) {
            // A pay type of exactly 1 shows the card icon; the icon is only touched when the
            // layout contains it.
            if (item.getPayType() == 1) {
                holder.cardImage.setVisibility(View.VISIBLE);
            } else {
                holder.cardImage.setVisibility(View.GONE);
            }
        }
        // A price of zero or less leaves the amount text as the layout defines it.
        if (item.getPrice() > 0)
            holder.amountText.setText(AppUtils.formatCurrency(item.getPrice()));

        // String.valueOf turns a null memo into the text "null".
        holder.memoText.setText(String.valueOf(item.getMemo()));
        holder.categoryText.setText(String.valueOf(item.getName()));

        // The selection flag decides both whether the delete button is visible and which of the
        // two listener sets the row's texts get.
        if (item.isSelected()) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.categoryText.setOnClickListener(new ExpenseEditClickListener(this, item));
            holder.textLayout.setOnClickListener(new ExpenseOpenClickListener(this, item));
            holder.memoText.setOnClickListener(new ExpenseRowOpenClickListener(this, item));
        } else {
            holder.editButton.setVisibility(View.GONE);
            holder.categoryText.setOnClickListener(new ExpenseCalcEditClickListener(this, item));
            holder.textLayout.setOnClickListener(new ExpenseCalcRowClickListener(this, item));
            holder.memoText.setOnClickListener(new ExpenseCalcCellClickListener(this, item));
        }
        // The row position stored here is what ConfirmDeleteListener uses to find the expense.
        holder.editButton.setTag(position);
        holder.editButton.setOnClickListener(new ExpenseDeleteClickListener(this));

        return itemView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Empty hook, called after a row is deleted.
     */
    protected void onDataChanged() {
    }
}
