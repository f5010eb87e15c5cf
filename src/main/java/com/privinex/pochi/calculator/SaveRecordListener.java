/*
 * Save handler: parses the displayed amount and, if it is positive, builds a Schedule from the
 * category, memo and payment type, then either updates the record at selectedId or inserts a new
 * dated one. Both paths then advance or show the review dialog, start Flurry logging, reset the
 * calculator and refresh any header or detail fragments. A negative amount shows an error toast
 * instead.
 */
package com.privinex.pochi.calculator;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.dialog.ReviewDialog;
import com.privinex.pochi.screens.header.BaseHeaderFragment;
import com.privinex.pochi.screens.header.TodayHeaderFragment;
import com.privinex.pochi.settings2.ConfigPrefs;

class SaveRecordListener implements OnClickListener {


	final CalculatorFragment owner;
	SaveRecordListener(CalculatorFragment owner) {
		super();
		this.owner = owner;
	}
	
	public void onClick(View v) {
		int priority;
		String categoryName;
		ExpenseDao expense = ExpenseDao.getInstance(owner.activity);
		// The amount comes from the display text; after a clear this is "0", which matches neither
		// branch, so nothing is saved.
		double value = Double.parseDouble(owner.displayView.getText().toString());
		if (value > 0) {
			if (TextUtils.isEmpty(owner.selectedCategory)) { // 以前の項目が選択されていなかった場合
				// With no preselected category, the name comes from the grid fragment tagged
				// CategoryGridViewFragment, and its id is looked up by that name.
				priority = expense.getCategoryIdByName(
						((CategoryGridFragment)owner.getFragmentManager().findFragmentByTag("CategoryGridViewFragment")).getSelection());
				categoryName = ((CategoryGridFragment)owner.getFragmentManager().findFragmentByTag("CategoryGridViewFragment")).getSelection();

			} else {	//以前の項目が選択されていた場合
				priority = expense.getCategoryIdByName(owner.selectedCategory);
				categoryName = owner.selectedCategory;
				owner.selectedCategory =null; // 選択済みの項目をリセット
			}

			String date;
			Schedule schedule = new Schedule();
			schedule.setCategoryId(priority);
			schedule.setPrice(value);
			schedule.setMemo(owner.memoText);
			schedule.setPayType(owner.paymentType);
			// A positive selectedId means an existing record is updated in place; only the insert
			// branch below sets a date.
			if (owner.selectedId > 0) {
				schedule.setId(owner.selectedId);
				expense.updateExpense(schedule);
				FragmentManager fm = owner.activity.getFragmentManager();
				ModifyPaymentFragment mpf = (ModifyPaymentFragment) fm.findFragmentByTag("SettingScreenModifyFragment");
				if (mpf != null) {
					mpf.setCost(value);
					mpf.refresh();
				} else if (fm.findFragmentByTag("ExpensesListFragment") != null) {
					((ExpenseListFragment) fm.findFragmentByTag("ExpensesListFragment")).refresh();
				}

				// 評価ダイアログ起動。10なら表示、-1なら表示もカウントもしない。
				int reviewFlag = ConfigPrefs.getInstance(owner.getActivity()).getReviewDialogFlag();
				// Worked case: a stored flag of 9 becomes 10, so the following save shows the
				// dialog; while the flag is 10 the dialog shows and the flag is not changed here.
				if(reviewFlag == 10 && reviewFlag != -1) {
					ReviewDialog dialog = new ReviewDialog(owner.activity);
					dialog.show();
				}else if(reviewFlag != -1){
					reviewFlag++;
					ConfigPrefs.getInstance(owner.getActivity()).setReviewDialogFlag(reviewFlag);
				}

			} else {
				date = PochiRecoActivity.getSelectedDate();
				schedule.setDate(date);
				expense.insertExpense(schedule);

				// 追加した記録のIDを取得
				int id = expense.getMaxExpenseId();

				owner.openEditActivity(schedule, categoryName, id);

				// 評価ダイアログ起動。10なら表示、-1なら表示もカウントもしない。
				int reviewFlag = ConfigPrefs.getInstance(owner.getActivity()).getReviewDialogFlag();
				if(reviewFlag == 10 && reviewFlag != -1) {
					ReviewDialog dialog = new ReviewDialog(owner.activity);
					dialog.show();
				}else if(reviewFlag != -1){
					reviewFlag++;
					ConfigPrefs.getInstance(owner.getActivity()).setReviewDialogFlag(reviewFlag);
				}
			}


			// Flurry ログ
	        new Thread(new LogRecordRunnable(this)).start();


			// The fragment is reset so the next entry starts from empty tokens, a "0" display and
			// an empty memo; memoText is the same static field the memo dialog uses.
			owner.inputTokens.clear();
			owner.displayView.setText("0");
			owner.memoText = "";

			FragmentManager fm = owner.activity.getFragmentManager();
			// 全体画面のフラグメントを更新
			BaseHeaderFragment thb = ((BaseHeaderFragment)fm.findFragmentByTag("TotalBoardFragment"));
			// Each refresh target is found by tag and skipped when it is not attached.
			if (thb !=null) {
				thb.refresh();
			}
			TodayHeaderFragment thb2 = ((TodayHeaderFragment)fm.findFragmentByTag("TotalBoardExFragment"));
			if (thb2 !=null) {
				thb2.refresh();
			}
			// メイン画面のフラグメントを更新
			PaymentDetailFragment pdf = ((PaymentDetailFragment)fm.findFragmentByTag("modifyMainFragment"));
			if (pdf !=null) {
				pdf.setCost(value);
				pdf.refresh();
			}
		} else if (value < 0) {
			PochiRecoActivity.showToast(R.string.minus_error);
		}
	}
}
