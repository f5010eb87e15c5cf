/*
 * Calendar tab, kept as a singleton, that swaps child fragments in its containers according to
 * mode. Mode 0 shows the month calendar with a horizontal payment list in the footer, mode 1 shows
 * the expense list in the main container, and mode 2 does the same and also replaces the header
 * board. onCreateView builds new children, adds the title and header board, and starts in mode 0.
 * toggleView flips between modes 0 and 1 using expanded. refresh forwards to the current main
 * child and the header board. showPaymentDetail opens the list and posts a ScrollToItemTask to the
 * matching day.
 */
package com.privinex.pochi.settings;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privinex.pochi.R;
import com.privinex.pochi.adapter.ExpenseListAdapter;
import com.privinex.pochi.data.DailyRecord;
import com.privinex.pochi.calculator.CalculatorFragment;
import com.privinex.pochi.calculator.ExpenseListFragment;
import com.privinex.pochi.calculator.PaymentListFragment;
import com.privinex.pochi.screens.header.BaseHeaderFragment;
import com.privinex.pochi.screens.header.TabHeaderFragment;

import java.util.HashMap;

/**
 * 
 * @Description カレンダーフラグメントクラス
 * 
 */
public class CalendarFragment extends AdFragment implements Refreshable {
	
	/**
	 * True while the list is shown through toggleView or showPaymentDetail; toggleView uses it to
	 * pick the next mode.
	 */
	private boolean expanded = false;
	public static final String TAG = CalendarFragment.class.getSimpleName();
	private View rootView;
	public com.privinex.pochi.calculator.CalendarFragment calendarView;
	private TabHeaderFragment titleFragment;
	private FragmentManager fragmentManager;
	/**
	 * Takes the values 0, 1 or 2 handled by switchMode; refresh acts only on 0 and 1, so in mode 2
	 * only the header board is refreshed.
	 */
	private int mode;
	/*** インスタンス ***/
	private static CalendarFragment instance;
	private BaseHeaderFragment totalBoardFragment;
	/**
	 * Package-private so ScrollToItemTask can reach whichever list instance is current when it
	 * runs.
	 */
	ExpenseListFragment expensesListFragment;
	private PaymentListFragment paymentListFragment;

	/**
	 * カレンダーフラグメントのシングルトンインスタンス
	 * 
	 * @return {@link CalendarFragment}
	 */
	public final static CalendarFragment getInstance() {
		if (instance == null) {
			instance = new CalendarFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Every view creation replaces all children and resets mode and expanded, so a recreated
		// view always starts in calendar mode 0.
		totalBoardFragment = new BaseHeaderFragment();
		calendarView = new com.privinex.pochi.calculator.CalendarFragment();
		expensesListFragment = new ExpenseListFragment();
		rootView = null;
		mode = 0;
		expanded = false;
		paymentListFragment = new PaymentListFragment();
		titleFragment = new TabHeaderFragment();

		/*** フラグメントマネージャ ***/
		fragmentManager = getFragmentManager();
		FragmentTransaction fts = fragmentManager.beginTransaction();
		/*** ヘッダフラグメント ***/
		Bundle headerArguments = new Bundle();
		headerArguments.putString("tabname", "CalendarScreenFragment_cal");
		titleFragment.setArguments(headerArguments);
		fts.add(R.id.calendar_title_fragment_container, titleFragment,
				"TitleFragment");
		fts.add(R.id.calendar_header_fragment_container, totalBoardFragment,
				"TotalBoardFragment");
		fts.commit();

		rootView = inflater.inflate(R.layout.screen_calendar_fragment,
				container, false);
		// fromFragmentTag matters only in modes 1 and 2, so passing this fragment's own tag here
		// has no effect on mode 0.
		switchMode(mode, getTag());

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds a single transaction per call: it removes the children of the other modes, found by
	 * tag or through the fields, then adds new instances and commits.
	 */
	public void switchMode(int targetMode, final String fromFragmentTag) {

		FragmentManager fm = getFragmentManager();
		FragmentTransaction fts = fm.beginTransaction();
		
		mode = targetMode;
		switch (mode) {
		case 0:
			titleFragment.updateHeader("CalendarScreenFragment_cal");
			// Stays empty unless an expense list is present; its current month then becomes
			// selected_date for the new calendar, so going back from the list keeps the month it
			// showed.
			String month = "";
		
			ExpenseListFragment list_fragment = (ExpenseListFragment) fm
					.findFragmentByTag("ExpensesListFragment");
			
			if(list_fragment != null){
				month = list_fragment.getCurrentMonth();
				fts.remove(list_fragment);
			}
			CalculatorFragment calcFragment =(CalculatorFragment)fm.findFragmentByTag("expenseCalculatorFragment");
			if(calcFragment!= null){
				fts.remove(calcFragment);
			}
			// The old calendar is removed and a new instance takes its place, so the arguments set
			// below go to a fragment that is not yet added.
			if (calendarView != null) {
				fts.remove(calendarView);
				calendarView = new com.privinex.pochi.calculator.CalendarFragment();
			}
			PaymentListFragment listFragment =(PaymentListFragment)fm.findFragmentByTag("HorizontalPaymentListFragment");
			if(listFragment != null){
				fts.remove(listFragment);
			}
			
			Bundle args = new Bundle();
			args.putString("selected_date", month);
			calendarView.setArguments(args);
			fts.add(R.id.calendar_main_fragment_container, calendarView,
					"CalendarViewFragment");

			// The same paymentListFragment instance is added again each time; the tag lookup above
			// has already removed it from the previous layout.
			fts.add(R.id.calendar_footer_fragment_container, paymentListFragment,
					"HorizontalPaymentListFragment");
			fts.commit();
				
			break;
		case 1:
			titleFragment.updateHeader("CalendarScreenFragment_list");
			fts.remove(paymentListFragment);
			fts.remove(calendarView);
			if (expensesListFragment != null) {
				fts.remove(expensesListFragment);
				expensesListFragment = new ExpenseListFragment();
			}
			// Only the path from the payment list footer, which showPaymentDetail uses, marks the
			// new list with from_label=true.
			if (fromFragmentTag != null && fromFragmentTag.equals("HorizontalPaymentListFragment")) {
				Bundle arg = new Bundle();
				arg.putBoolean("from_label", true);
				expensesListFragment.setArguments(arg);
			}
			fts.add(R.id.calendar_main_fragment_container,
					expensesListFragment, "ExpensesListFragment");
			fts.commit();
			break;
		case 2:
			// Same as mode 1, plus a new header board. It commits allowing state loss, so it does
			// not throw when called after the activity saved its state.
			titleFragment.updateHeader("CalendarScreenFragment_list");
			fts.remove(paymentListFragment);
			fts.remove(calendarView);
			if (expensesListFragment != null) {
				fts.remove(expensesListFragment);
				fts.remove(totalBoardFragment);
				expensesListFragment = new ExpenseListFragment();
				totalBoardFragment = new BaseHeaderFragment();
			}
			if (fromFragmentTag != null && fromFragmentTag.equals("HorizontalPaymentListFragment")) {
				Bundle arg = new Bundle();
				arg.putBoolean("from_label", true);
				expensesListFragment.setArguments(arg);
			}
			fts.add(R.id.calendar_header_fragment_container,
					totalBoardFragment, "TotalBoardFragment");
			fts.add(R.id.calendar_main_fragment_container,
					expensesListFragment, "ExpensesListFragment");
			fts.commitAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	/**
	 * For example, with expanded false it switches to mode 1 and sets expanded true. Either way it
	 * then looks up the board tagged TotalBoardFragment and refreshes it in mode 1.
	 */
	public void toggleView() {
		if (expanded) {
			switchMode(0, "ExpensesListFragment");
			mode = 0;
		} else {
			switchMode(1, "CalendarScreenFragment");
			mode = 1;
		}
		expanded = expanded ? false : true;
		BaseHeaderFragment fragment = (BaseHeaderFragment) getFragmentManager()
				.findFragmentByTag("TotalBoardFragment");
		fragment.setMode(1);
		fragment.refresh();

	}

	/**
	 * With no fragment manager, no transaction can be built, so only mode is set to 1 and the
	 * existing children are refreshed.
	 */
	public void showExpenses() {
		if (getFragmentManager() != null) {
			switchMode(2, "ExpensesListFragment");
		} else {
			// 1枚modeに存在するfragmentを切替
			mode = 1;
			refresh();
		}
	}

	/**
	 * After switching to the list, this scans the adapter rows for the first DailyRecord whose
	 * date key equals dateKey. A match gets a scroll posted 300 ms later on this thread's Handler;
	 * with no match, nothing scrolls.
	 */
	public void showPaymentDetail(String dateKey) {
		switchMode(1, "HorizontalPaymentListFragment");
		expanded = true;
		refresh();
		
		ExpenseListAdapter adapter = (ExpenseListAdapter) expensesListFragment
				.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (dateKey.equals(((DailyRecord) adapter.getItem(i))
					.getDateKey())) {
				final int position = i;
				// 少し待ってからスクロールする
			    Handler handler = new Handler();
			    handler.postDelayed(new ScrollToItemTask(this,
						position), 300L);
				break;
			}
		}

	}
	public void setExpanded(){
		expanded = true;
	}

	@Override
	public void refresh() {
		switch (mode) {
			case 0:
				calendarView.refresh();
				break;
			case 1:
				expensesListFragment.refresh();
				break;
			default:
				break;
		}
		// The header board is always set to mode 1 and refreshed, whatever the main mode.
		totalBoardFragment.setMode(1);
		totalBoardFragment.refresh();
	}
	
	@Override
	protected String getAdSpaceId(){
		return "2080381527";
	}

	@Override
	protected HashMap getAdParams(){
		HashMap param = new HashMap();
		param.put("pagetype", "detail");
		param.put("conttype", "calendar");
		return param;
	}
}
