/*
 * Binds the category budget settings list, one row per Record with a name, a budget EditText and a
 * delete icon. Three structures are built from the same list in one pass. categoryMap maps each
 * name to its Record and is read and written by getView and BudgetTextWatcher. budgets holds each
 * row's last saved price by position; SaveBudgetRunnable compares against it and
 * DeleteConfirmListener shrinks it. The third is amountMap. replaceCategories rebuilds all three,
 * and getView wires each row to a BudgetTextWatcher, a BudgetFocusListener and a
 * DeleteClickListener.
 */
package com.privinex.pochi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.R;
import com.privinex.pochi.data.Record;
import com.privinex.pochi.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * カテゴリ設定(CategorySetting)のListViewのアダプタです.
 */
@SuppressLint("NewApi")
public class CategoryBudgetAdapter extends ArrayAdapter {

	Context context;
	ArrayList categories;
	/**
	 * Keyed by category name, so two categories with the same name keep only the later record.
	 */
	HashMap categoryMap; // モデルのカテゴリ(model)

	private HashMap amountMap;
	/**
	 * Indexed like the rows, so it must stay in step with categories; a row deletion removes the
	 * same index from both.
	 */
	ArrayList budgets;
	public String categoryName = null;
	public String budgetText = null;
	public String defaultCategoryName = null;
	/**
	 * Default shared preferences, read by SaveBudgetRunnable for the "budgetUpdateDate" key.
	 */
	SharedPreferences preferences;
	public boolean changing = false;

	public CategoryBudgetAdapter(Context context, ArrayList categories) {
		super(context, R.layout.fragment_dialog_category_setting_itemrow,
				categories);
		this.categories = categories;
		this.context = context;
		this.defaultCategoryName = context
				.getString(R.string.default_category_1);
		this.categoryMap = new HashMap();
		this.budgets = new ArrayList();

		this.amountMap = new HashMap();

		for (Record record : (ArrayList<Record>) categories) {
			this.categoryMap.put(record.getCategoryName(), record);
			this.budgets.add(record.getPrice());

			this.amountMap.put(record.getCategoryName(), record.getPrice());
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * カテゴリを入れ替え、カテゴリのマップを作り直します.<br>
	 *
	 * @param category
	 *            カテゴリ
	 */
	public void replaceCategories(ArrayList category) {
		// The adapter's items are swapped first. The maps and budgets are then rebuilt in the new
		// list's order, so a budgets index again matches a row position.
		super.clear();
		super.addAll(category);

		this.categoryMap.clear();

		this.amountMap.clear();
		this.budgets.clear();
		this.categoryMap = new HashMap();
		this.budgets = new ArrayList();

		this.amountMap = new HashMap();
		for (Record record : (ArrayList<Record>) category) {
			this.categoryMap.put(record.getCategoryName(), record);
			this.budgets.add(record.getPrice());
			this.amountMap.put(record.getCategoryName(), record.getPrice());

		}

	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {

		RowHolder holder = null;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(
					R.layout.fragment_dialog_category_setting_itemrow, null);

			holder = new RowHolder(this);
			holder.budgetWatcher = new BudgetTextWatcher(this);

			holder.textView = (TextView) rowView
					.findViewById(R.id.category_setting_category_name);
			holder.editText = (EditText) rowView
					.findViewById(R.id.category_setting_budget);
			holder.imageView = (ImageView) rowView
					.findViewById(R.id.category_setting_delete);
			holder.editText.addTextChangedListener(holder.budgetWatcher);
			rowView.setTag(holder);

		} else {
			holder = (RowHolder) rowView.getTag();
		}
		// Watching goes off before any setText below, so rebinding a recycled row does not trigger
		// a save; it goes back on as the last step.
		holder.budgetWatcher.setWatching(false);
		// カテゴリ名
		String category = ((Record) categories.get(position)).getCategoryName();
		holder.editText.setTag(category);
		holder.textView.setText(category);

		// The row whose name equals R.string.default_category_1 has no delete icon and is drawn
		// teal and bold. All other rows show the icon in black normal text.
		if (((Record) categoryMap.get(category)).getCategoryName().equals(
				context.getString(R.string.default_category_1))) {

			holder.imageView.setVisibility(View.GONE);
			holder.textView.setTextColor(Color.rgb(121, 201, 202));
			holder.textView.setTypeface(null, Typeface.BOLD);

		} else {

			holder.imageView.setVisibility(View.VISIBLE);
			holder.textView.setTextColor(Color.BLACK);
			holder.textView.setTypeface(null, Typeface.NORMAL);
		}
		// A null amount clears the text and shows a hint, while zero is written as the text "0".
		Double amount = ((Record) categoryMap.get(category)).getPrice();
		if (amount == null) {
			holder.editText.setText("");
			holder.editText.setHint("0");
		} else if (amount == 0.0) {
			// 金額フィールドに"0"をセット
			holder.editText.setText("0");
		} else {
			holder.editText
					.setText(AppUtils.formatAmount(amount));
		}
		// リスナーを追加
		holder.editText.setOnFocusChangeListener(new BudgetFocusListener(this));
		holder.budgetWatcher.setEditText(holder.editText);
		holder.budgetWatcher.setPosition(position);
		// The delete icon's tag is the row position, which DeleteConfirmListener reads to pick the
		// row to remove.
		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(new DeleteClickListener(this));
		holder.budgetWatcher.setWatching(true);

		return rowView;

	}
}
