/*
 * Shows either the category order screen or the monthly budget setting screen in a borderless
 * dialog, chosen by the "mode" argument. onAttach binds the host activity as the callback target.
 * onCreateView resolves the month to show, stores its yyyyMM under budgetUpdateDate in default
 * shared preferences, builds the chosen screen and wires its buttons to this package's listener
 * classes. Those listeners read and change currentDate, initDate, prefs and callback directly, so
 * these fields are package-visible shared state. Before the view is returned, budgets are copied
 * forward from the resolved month.
 */
package com.privinex.pochi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.R;
import com.privinex.pochi.calculator.CalendarFragment;
import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.DateUtils;
import com.privinex.pochi.view.CategoryOrderList;
import com.privinex.pochi.view.CategorySettingList;

public class CategoryDialogFragment extends DialogFragment {
	private String mode;
	/**
	 * Set in onAttach. Listeners call it without null checks, so the dialog must be attached to an
	 * activity that implements the callbacks.
	 */
	CategoryDialogCallbacks callback;
	/**
	 * yyyyMMdd date of the month being shown. The month buttons move it, and the close and change
	 * buttons read it.
	 */
	String currentDate;
	/**
	 * The date the dialog was opened with, or the fallback date found in onCreateView before any
	 * month shift. The order screen's back button returns it.
	 */
	String initDate;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// add no title & transparent background
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_MyDialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Both arguments are read without checks: the arguments bundle and "mode" must be present,
		// while initDate may be empty.
		mode = getArguments().getString("mode");
		initDate = getArguments().getString("initDate");

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefsEditor = prefs.edit();

		// With no initDate, the calendar fragment's selection is used first, then the activity's
		// selected date. A day before the configured start day belongs to the previous month's
		// period; for example, start day 25 and day 10 shift back one month. A given initDate is
		// used as it is, without this shift.
		if (TextUtils.isEmpty(initDate)) {
			CalendarFragment calendar = (CalendarFragment) getFragmentManager().findFragmentByTag("CalendarViewFragment");
			if(calendar != null) initDate = calendar.getSelectedDate();
			if(TextUtils.isEmpty(initDate)) initDate = PochiRecoActivity.getSelectedDate();
			ConfigPrefs prefs = ConfigPrefs.getInstance(getActivity());
			int startDate = prefs.getStartDate();
			String date = initDate;
			int day = Integer.valueOf(date.substring(6, 8));
			if(day < startDate) {
				currentDate = DateUtils.getPrevMonthSameDay(date);
			} else {
				currentDate = date;
			}
		}
		else{
			currentDate = initDate;
		}
		// Budgets typed in the dialog are saved from the month shown; the month buttons change it.
		prefsEditor.putString("budgetUpdateDate", currentDate.substring(0, 6));
		// commit writes synchronously, so listeners that read the preference later see this month.
		prefsEditor.commit();

		 
		View rootView;
		// Any mode other than "order" gets the budget setting screen.
		if (mode.equals("order")) {
			rootView = inflater.inflate(R.layout.fragment_dialog_category_order,
					container);
		} else {
			rootView = inflater.inflate(
					R.layout.fragment_dialog_category_setting, container);
		}

		if (mode.equals("order")) {

			final EditText nameInput = (EditText) rootView.findViewById(R.id.category_setting_category_new_name);
			ImageView addButton = (ImageView) rootView.findViewById(R.id.category_regist_btn);
			final CategoryOrderList ocv = (CategoryOrderList) rootView.findViewById(R.id.dialog_category_order_list);
			ocv.setDate(currentDate);
            ocv.load();

			addButton.setOnClickListener(new CategoryAddClickListener(this, nameInput, ocv));

			ImageView back = (ImageView) rootView.findViewById(R.id.dialog_category_order_back);
			back.setOnClickListener(new CategoryOrderBackListener(this));


		} else {
			final CategorySettingList cv = (CategorySettingList) rootView
			.findViewById(R.id.dialog_category_order_list);
			
			cv.setMonth(currentDate); // set current date to list
			cv.load();
			final TextView monthTxt = (TextView) rootView
					.findViewById(R.id.category_setting_monthtxt);
			monthTxt.setText(DateUtils.formatYearMonth(DateUtils.getMonthRange(
					getActivity(), currentDate).first));

			final ImageView nextButton = (ImageView) rootView
					.findViewById(R.id.category_setting_next);
			final TextView nextMonthTxt = (TextView) rootView
					.findViewById(R.id.category_setting_next_monthtxt);

			nextButton.setOnClickListener(new NextMonthClickListener(this, cv, monthTxt));

			ImageView prevButton = (ImageView) rootView
					.findViewById(R.id.category_setting_before);
			prevButton.setOnClickListener(new PrevMonthClickListener(this, cv, monthTxt, nextButton, nextMonthTxt));

			ImageView closeButton = (ImageView) rootView
					.findViewById(R.id.dialog_category_order_close);
			
			closeButton.setOnClickListener(new BudgetConfirmClickListener(this));
			
			cv.setMonth(currentDate);
			ImageView categoryChangeBtn = (ImageView) rootView
					.findViewById(R.id.dialog_category_order_change);
			categoryChangeBtn.setOnClickListener(new CategoryChangeClickListener(this));

		}

		// Runs for both modes, using the resolved month.
		ExpenseDao.getInstance(PochiRecoActivity.getCurrentActivity()).copyBudgetToNextMonths(currentDate);

		return rootView;
	}

	public String getMode() {
		return mode;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement CategoryDialogCallbacks fails at attachment with a
        // ClassCastException, not later on a button press.
        try {
            this.callback = (CategoryDialogCallbacks) activity;
        }catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BudgetDialogFragmentCallBacks");
        }
    }
}
