/*
 * Shows the selected day's spending as a horizontal row of note views. The first note is a fixed
 * entry labelled with R.string.write that opens tab 0 for the current date through
 * ResetDateListener. Each later note shows a category name and amount from the DAO's daily
 * category summaries and opens the detail view through ShowPaymentDetailListener. The arrow images
 * scroll the row, and refresh rebuilds the whole row from the current date.
 */
package com.privinex.pochi.calculator;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.Refreshable;
import com.privinex.pochi.util.AppUtils;

import java.util.List;

/**
 * 支出一覧を横並びで表示する画面
 */
public class PaymentListFragment extends Fragment implements Refreshable {
	
	private View rootView;
	/**
	 * Static date shared with the listeners; refresh and ResetDateListener reset it from the
	 * calendar fragment when one is found, otherwise from PochiRecoActivity.getSelectedDate.
	 */
	static String currentDate = "";
	SharedPreferences preferences;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_horizontal_payment_list, container,
				false);
		
		// The preferences are read later by ShowPaymentDetailListener, which writes the "flag" entry
		// before it opens the detail screen.
		preferences = PreferenceManager
				.getDefaultSharedPreferences(this.getActivity());

		currentDate = PochiRecoActivity.getSelectedDate();

		final HorizontalScrollView horizontalScrollView = 
				(HorizontalScrollView) rootView.findViewById(R.id.horizontalView);
		
		//左矢印押下時の動作を定義する
		ImageView leftArrow = (ImageView) rootView.findViewById(R.id.paymentlist_left);
		leftArrow.setOnClickListener(new ScrollLeftListener(this, horizontalScrollView));

		//右矢印押下時の動作を定義する
		ImageView rightArrow = (ImageView) rootView.findViewById(R.id.paymentlist_right);
		rightArrow.setOnClickListener(new ScrollRightListener(this, horizontalScrollView));

		// refresh needs rootView, so it runs only after inflation and listener setup.
		refresh();
		return rootView;
	}

	@Override
	public void refresh() {
		// The calendar fragment's selected date is used when that fragment is present; otherwise
		// the activity's selected date is used.
		CalendarFragment cf = (CalendarFragment) getFragmentManager()
				.findFragmentByTag("CalendarViewFragment");
		if (cf == null) {
			currentDate = PochiRecoActivity.getSelectedDate();
		} else {
			currentDate = cf.getSelectedDate();
		}

		ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.paymentlist_center);
		// Clearing first lets refresh be called again without stacking duplicate notes.
		parent.removeAllViews();

		//最初に入力用の枠を追加する
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		View placeHolderView = inflater.inflate(R.layout.petamemo, null);
		TextView storedAmountText = (TextView) placeHolderView.findViewById(R.id.patamemoyen);
		TextView amountInitialText = (TextView) placeHolderView.findViewById(R.id.petamemotxt);
		ImageView pastedLineImage = (ImageView) placeHolderView.findViewById(R.id.petamemoseal);
		ViewGroup bottomLayer = (ViewGroup) placeHolderView.findViewById(R.id.petamemoarea);
		pastedLineImage.setImageResource(R.drawable.pochideco_calender_masking1);
		bottomLayer.setBackgroundResource(R.drawable.pochideco_calender_husen);
		amountInitialText.setText(R.string.write);
		amountInitialText.setVisibility(View.VISIBLE);
		// This entry shows only its label; the amount text is hidden.
		storedAmountText.setVisibility(View.GONE);
		bottomLayer.setOnClickListener(new ResetDateListener(this));
		parent.addView(placeHolderView);
		
		ExpenseDao dao = ExpenseDao.getInstance(this.getActivity());
		// One Schedule per category for currentDate, each carrying a category name and price.
		List<Schedule> outgos = dao.getDailyCategorySummaries(currentDate);
		
		// Summaries are shown in the order the DAO returns them, and the loop stops at the first
		// entry whose category id is 999999, so nothing after it is shown.
		for (Schedule s : outgos) {
			if (s.getCategoryId() == 999999) {
				break;
			}

			//支出ごとに付箋部品を追加する
			LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
			View paymentItemView = layoutInflater.inflate(R.layout.petamemo, null);
			TextView amountInitialText_ = (TextView) paymentItemView.findViewById(R.id.petamemotxt);
			TextView amountCostText_ = (TextView) paymentItemView.findViewById(R.id.patamemoyen);
			ImageView sealImage = (ImageView) paymentItemView.findViewById(R.id.petamemoseal);
			ViewGroup bottomLayer_ = (ViewGroup) paymentItemView.findViewById(R.id.petamemoarea);

			//付箋部品の押下時の動作を定義する
			bottomLayer_.setOnClickListener(new ShowPaymentDetailListener(this));

			amountInitialText_.setVisibility(View.VISIBLE);
			amountCostText_.setVisibility(View.VISIBLE);
			sealImage.setImageResource(R.drawable.pochideco_calender_masking4);
			
			sealImage.setImageResource(R.drawable.pochideco_calender_masking1);

			amountInitialText_.setText(s.getCategoryName());
			// Amounts are formatted with AppUtils.formatCurrency, as on the detail screen.
			amountCostText_.setText(AppUtils.formatCurrency(s.getPrice()));
			parent.addView(paymentItemView);
		}
	}

}
