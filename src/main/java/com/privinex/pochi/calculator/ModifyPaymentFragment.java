/*
 * Screen for changing an expense's amount, category, memo, date and cash or card type.
 * onCreateView copies the expense from the fragment arguments into fields, fills the labels and
 * attaches a click listener to each of them. Several of those fields are static and shared by
 * every instance. Calculator and category editors are tracked in calculatorFragment and
 * categoryFragment; refresh redraws amount and category and removes any open editor. Switching the
 * radio group writes the expense to the database at once through updateExpense.
 */
package com.privinex.pochi.calculator;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privinex.pochi.R;
import com.privinex.pochi.adapter.CategoryAdapter;
import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.Refreshable;
import com.privinex.pochi.util.AppUtils;

import java.util.Calendar;

/**
 * 支出のカテゴリや金額、メモを変更する画面
 * 
 * 
 */
public class ModifyPaymentFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, Refreshable {

	/** 電卓画面・カテゴリ選択画面 */
	CalculatorFragment calculatorFragment;
	/**
	 * refresh removes this fragment and the one above from the screen and sets both fields back to
	 * null.
	 */
	CategoryGridFragment categoryFragment;

	/**
	 * Static, so every instance shares these and each onCreateView overwrites what an earlier one
	 * loaded; type 0 means cash and any other value card.
	 */
	static double cost = 0.0;
	static Integer type = 0;
	static Integer paymentId = 0;
	String category = null;
	String memo = null;
	private String date = null;
	private GridView gridView = null;
	private CategoryAdapter adapter = null;
	private TextView amountText;
	/**
	 * Static labels replaced in each onCreateView; onCheckedChanged reads the category name and
	 * memo from them.
	 */
	static TextView categoryText;
	static TextView memoText;
	TextView dateText;
	private RadioGroup radioGroup;

	private boolean pending = false;

	public static boolean returningFromDialog = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.screen_setting_modify_fragment,
				container, false);
		// getArguments must not be null and should carry mid, cost, type, category, memo and date,
		// with date as an eight-character yyyyMMdd string for formatDate.
		paymentId = getArguments().getInt("mid");
		cost = getArguments().getDouble("cost");
		type = getArguments().getInt("type");
		category = getArguments().getString("category");
		memo = getArguments().getString("memo");
		date = getArguments().getString("date");

		amountText = (TextView) v.findViewById(R.id.modify_amount);
		categoryText = (TextView) v.findViewById(R.id.modify_category);
		memoText = (TextView) v.findViewById(R.id.modify_memo);
		dateText = (TextView) v.findViewById(R.id.modify_date);
		radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);
		// The button is checked before the change listener is attached, so filling the screen does
		// not write to the database.
		if (type == 0) {
			radioGroup.check(R.id.cashRadio);
		} else {
			radioGroup.check(R.id.cardRadio);
		}
		radioGroup.setOnCheckedChangeListener(this);
		amountText.setText(AppUtils.formatCurrency(cost));
		categoryText.setText(category);
		memoText.setText(memo);
		dateText.setText(formatDate(date));

		// 編集ボタンクリック処理
		amountText.setOnClickListener(new ModifyCalculatorClickListener(this));
		categoryText.setOnClickListener(new ModifyCategoryClickListener(this));
		memoText.setOnClickListener(new MemoDialogClickListener(this));
		dateText.setOnClickListener(new ClearFragmentsClickListener(this));

		return v;
	}

	@Override
	public void refresh() {
		// Redraws from the fields, so setCost and setCategory must run first for a new amount or
		// category to show.
		amountText.setText(AppUtils.formatCurrency(cost));
		categoryText.setText(category);
		// Both editors are removed in one transaction; a null field is skipped, and each field is
		// cleared so that a second call does nothing for it.
		FragmentTransaction t = getFragmentManager().beginTransaction();
		if (calculatorFragment != null) {
			t.remove(calculatorFragment);
			calculatorFragment = null;
		}
		if (categoryFragment != null) {
			t.remove(categoryFragment);
			categoryFragment = null;
		}
		t.commit();
	}

	public void setCost(double cost) {
		// cost is static, so this sets the value seen by every instance.
		this.cost = cost;
	}

	/**
	 * 選択されたカテゴリの情報を登録する
	 * 
	 * @param option
	 *            選択されたカテゴリの情報
	 */
	public void setCategory(String option) {
		category = option;
	}

	public int getPaymentId() {
		return paymentId;
	}

	/**
	 * 支出の日付を変更するためのダイアログを表示する
	 */
	final void showDatePicker() {
		// The picker opens on today's date, whatever the expense's own date is.
		Calendar calendar = Calendar.getInstance();// 現在日付
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.getTime();
		ModifyPaymentDateSetListener listener = new ModifyPaymentDateSetListener(this);

		DatePickerDialog dialog = new DatePickerDialog(this.getActivity(), // 親Activity
				listener, // イベントリスナ
				year, // 表示年
				month, // 表示月
				day // 表示日
				);
		// Days after the end of the current month cannot be picked.
		dialog.getDatePicker().setMaxDate(lastDayOfMonthMillis());
		dialog.show();
	}

	/**
	 * This returns the current month's last day at the current time of day, for example 31 January
	 * on 15 January.
	 */
	private long lastDayOfMonthMillis() {
		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		// getActualMaximum gives this month's length, for example 30 for a 30-day month.
		int lastDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
		return c.getTimeInMillis();
	}

	// RadioGroup用リスナー

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button is looked up through the fragment's view, so the view must exist when
		// the selection changes.
		RadioButton radioButton = (RadioButton) getView().findViewById(checkedId);
		// データベースアクセスオブジェクト
		ExpenseDao dao = ExpenseDao.getInstance(this.getActivity());
		// カテゴリ名からIDを取得する
		int categoryId = dao.getCategoryIdByName(categoryText.getText()
				.toString());
		// The chosen button is identified by its label, so cash is written as pay type 0 and card as
		// pay type 1.
		if (radioButton.getText().equals(
				getString(R.string.modify_payment_cash))) {
			// Both branches build the same Schedule except for pay type, and they also set the
			// static type so that other code reading it sees the new choice.
			Schedule s = new Schedule();
			s.setCategoryId(categoryId);
			s.setPrice(cost);
			s.setMemo(memoText.getText().toString());
			s.setPayType(0);
			type = 0;
			s.setId(paymentId);
			dao.updateExpense(s);
		} else {
			Schedule s = new Schedule();
			s.setCategoryId(categoryId);
			s.setPrice(cost);
			s.setMemo(memoText.getText().toString());
			s.setPayType(1);
			type = 1;
			s.setId(paymentId);
			dao.updateExpense(s);
		}
	}

	/**
	 * Slices at fixed offsets: yyyyMMdd becomes yyyy/MM/dd, strings shorter than eight characters
	 * throw StringIndexOutOfBoundsException, and characters after the eighth are dropped.
	 */
	final String formatDate(String date) {
		return date.substring(0, 4) + "/" + date.substring(4, 6) + "/"
				+ date.substring(6, 8);
	}

}
