/*
 * Shows categories in a grid for picking one, and writes the pick back to an expense. onCreate
 * fills the adapter from the database, or from the list saved under "CategoryGridList" by
 * onSaveInstanceState. The income entry is always added, and the settings entry is added unless
 * the grid is embedded. onCreateView marks the edited expense's category as selected, and
 * getSelection reads the adapter's current choice. saveSelectedCategory works only from the static
 * fields, then tells the open ModifyPaymentFragment about the new category.
 */
package com.privinex.pochi.calculator;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.adapter.CategoryAdapter;
import com.privinex.pochi.data.CategoryData;
import com.privinex.pochi.data.Product;
import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.Refreshable;
import com.privinex.pochi.settings2.DisplayHelper;

import java.util.ArrayList;

/**
 * Grid of categories for picking one; the edited expense and the chosen name are static, so they
 * are shared across every instance and survive re-creation.
 */
public class CategoryGridFragment extends Fragment implements Refreshable {

	private GridView gridView = null;
	private CategoryAdapter adapter = null;
	/**
	 * Must be set through setEmbedded before onCreate. loadCategories reads it there to leave out
	 * the settings entry, and onCreateView reads it for the layout.
	 */
	private boolean embedded = false;
	private static Product editedExpense = null;
	private static String selectedName = null;

	public CategoryGridFragment() {
		// A retained instance keeps its adapter when the activity is re-created, so onCreate finds
		// it non-null and neither queries the database nor reads the saved bundle.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (adapter == null) {
			if (savedInstanceState != null) {
				// This is the raw list written by onSaveInstanceState; the adapter is rebuilt from
				// it without a database query.
				ArrayList categories = (ArrayList) savedInstanceState
						.get("CategoryGridList");
				adapter = new CategoryAdapter(this.getActivity(), categories);
			} else {
				loadCategories();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_grid, container,
				false);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		gridView.setAdapter(adapter);

		if (embedded) {
			// 埋め込みの場合は高さ固定
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// The height scales a base of 225 by the display width ratio and truncates, so a ratio
			// of 1.5 gives 337.
			params.height = (int) (225 * DisplayHelper.getWidthRatio());
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			gridView.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			RelativeLayout headerLayout = (RelativeLayout) rootView
					.findViewById(R.id.calendar_dialog_title_layout);
			// The dialog title bar stays visible only in the embedded layout.
			headerLayout.setVisibility(View.GONE);
			gridView.setLayoutParams(params);
		}

		int pos = 0;
		// Walks the whole list comparing names. Each match scrolls to its position and marks that
		// name selected, so with duplicate names the last match decides the scroll position.
		if (editedExpense != null) {
			ArrayList<CategoryData> list = adapter.getCategories();
			
			for(CategoryData c : list) {
				if( c.getName().equals(editedExpense.getName())) {
					gridView.setSelection(pos);
					this.adapter.setSelectedCategory(editedExpense.getName());
				}
				pos++;
			}
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("CategoryGridList",
				adapter.getCategories());
	}

	public String getSelection() {
		return adapter.getSelectedCategory();
	}

	/**
	 * Rebuilds the list from the budget categories of the selected date, then appends the fixed
	 * entries. An existing adapter is refilled in place, so the grid bound to it updates without
	 * being rebound.
	 */
	private void loadCategories() {

		// カテゴリ一覧取得
		ArrayList<CategoryData> categories = ExpenseDao.getInstance(
				getActivity()).getBudgetCategories(
				PochiRecoActivity.getSelectedDate(), 0);

		// 収入カテゴリを追加
		categories.add(new CategoryData(999999, PochiRecoActivity
				.getResourceString(R.string.income), 0, 0, 0, 0.0d));

		// Both fixed entries carry zero amounts; the settings entry is skipped when embedded.
		if(!embedded) {
			// 設定カテゴリを追加
			categories.add(new CategoryData(111111, PochiRecoActivity
				.getResourceString(R.string.setting), 0, 0, 0, 0.0d));
		}
		if (adapter == null) {
			adapter = new CategoryAdapter(getActivity(), categories);
		} else {
			adapter.clear();
			adapter.addAll(categories);
			adapter.notifyDataSetChanged();
		}
	}

	public void setEmbedded() {
		embedded = true;
	}

	@Override
	public void refresh() {
		loadCategories();
	}

	public void setEditedExpense(Product product) {
		editedExpense = product;
	}

	/**
	 * Uses the static selection, so setEditedExpense and setSelectedName must both run first; a
	 * null editedExpense throws here.
	 */
	public static void saveSelectedCategory() {
		Activity activity = PochiRecoActivity.getCurrentActivity();
		// category に変更して保存。
		ExpenseDao dao = ExpenseDao.getInstance(activity);
		// The name stored by setSelectedName is turned back into a category id for the update.
		int category = dao.getCategoryIdByName(selectedName);

		// The new schedule holds only category, price, memo, pay type and the edited expense's own
		// id; the id ties the update to that expense.
		Schedule schedule = new Schedule();
		// The category id is stored in the categoryId field of the schedule.
		schedule.setCategoryId(category);
		schedule.setPrice(editedExpense.getPrice());
		schedule.setMemo(editedExpense.getMemo());
		schedule.setPayType(editedExpense.getPayType());
		schedule.setId(editedExpense.getId());
		dao.updateExpense(schedule);

		// The payment screen is found by tag. When it is absent, the database update still stands
		// and only the screen refresh is skipped.
		ModifyPaymentFragment fragment = (ModifyPaymentFragment) PochiRecoActivity
				.getCurrentActivity()
				.getFragmentManager()
				.findFragmentByTag("SettingScreenModifyFragment");

		if (fragment != null) {
			fragment.setCategory(selectedName);
			fragment.refresh();
		}

	}

	public static void setSelectedName(String name) {
		selectedName = name;
	}

}
