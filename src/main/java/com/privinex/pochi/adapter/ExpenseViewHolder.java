/*
 * Holds the views of one expense row, each looked up once by id in the constructor from the
 * inflated row view. The fields are final, so a holder stays tied to the row view it was built
 * from for its whole life, along with the ExpenseItemAdapter reference it was given.
 */
package com.privinex.pochi.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinex.pochi.R;

/**
 * テーブルビューのViewHolderクラスです.
 */
class ExpenseViewHolder {
	final ExpenseItemAdapter adapter;
	public final TextView amountText;
	public final TextView categoryText;
	public final TextView memoText;
	public final ImageView editButton;
	public final ImageView cardImage;
	public final RelativeLayout textLayout;

	ExpenseViewHolder(ExpenseItemAdapter adapter, View view) {
		this.adapter = adapter;
		amountText = (TextView) view.findViewById(R.id.expense_txt);
		categoryText = (TextView) view.findViewById(R.id.expense_category);
		memoText = (TextView) view.findViewById(R.id.expense_memo);
		editButton = (ImageView) view.findViewById(R.id.expense_edit_button);
		cardImage = (ImageView) view.findViewById(R.id.expense_card);
		textLayout = (RelativeLayout) view.findViewById(R.id.expense_txt_layout);
	}
}
