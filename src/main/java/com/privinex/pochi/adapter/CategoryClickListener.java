/*
 * Handles a tap on a category grid label. A blank label only triggers a redraw. The settings label
 * passes the selected date to PochiRecoActivity.onDateChosen, so the adapter's context must be
 * that activity. Any other label becomes adapter.selectedCategory and is saved through
 * CategoryGridFragment when the pager is on page 3 or the context is a ModifyActivity. The final
 * notifyDataSetChanged moves the highlight in every case.
 */
package com.privinex.pochi.adapter;

import android.view.View;
import android.widget.TextView;

import com.privinex.pochi.ModifyActivity;
import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.calculator.CategoryGridFragment;
import com.privinex.pochi.calculator.PaymentDetailFragment;

/**
 * カテゴリ入力画面のグリッドのボタンのリスナクラスです.
 */
class CategoryClickListener implements View.OnClickListener {
	final CategoryAdapter adapter;

	CategoryClickListener(CategoryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		TextView textView = (TextView) view;

		if (!textView.getText().equals("")) {
			if (textView.getText().equals(adapter.context.getString(R.string.category_setting))) {
				String date = PochiRecoActivity.getSelectedDate();
				((PochiRecoActivity) adapter.context).onDateChosen(date);
			} else {
				adapter.selectedCategory = textView.getText().toString();
				// On any other page with a PochiRecoActivity context, the choice is kept only in
				// the adapter.
				if (PochiRecoActivity.pager.getCurrentItem() == 3) {
					CategoryGridFragment.setSelectedName(adapter.selectedCategory);
					CategoryGridFragment.saveSelectedCategory();
				} else if (adapter.context instanceof ModifyActivity) {
					// ModifyActivity's PaymentDetailFragment embeds the same grid; it saves the same way.
					CategoryGridFragment.setSelectedName(adapter.selectedCategory);
					CategoryGridFragment.saveSelectedCategory();
					PaymentDetailFragment detail = (PaymentDetailFragment) ((ModifyActivity) adapter.context)
							.getFragmentManager().findFragmentByTag("modifyMainFragment");
					detail.setCategory(adapter.selectedCategory);
					detail.refresh();
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
