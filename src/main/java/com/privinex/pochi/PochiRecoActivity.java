/*
 * Main tabbed screen, also holding static state shared across the app. onCreate starts the
 * YAINService refresh and then routes. With no budget for today and none in total it opens
 * IntroduceActivity; with password lock and the lock-page flag both set it opens
 * PasswordLockActivity; otherwise it builds four tabs on a TabHost paged by a ViewPager through
 * TabPagerAdapter. Fragments, listeners and runnables read and write the static fields, and pager
 * is set only on that last path. onStart and onStop bracket a FlurryAgent session, and onStart
 * starts SessionCountRunnable on each start.
 */
package com.privinex.pochi;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;
import android.widget.Toast;

import com.privinex.pochi.db.ExpenseDao;
import com.privinex.pochi.settings.AdFragment;
import com.privinex.pochi.settings.CalendarFragment;
import com.privinex.pochi.settings.CompareFragment;
import com.privinex.pochi.settings.RegisterFragment;
import com.privinex.pochi.settings.Refreshable;
import com.privinex.pochi.settings.SettingMainFragment;
import com.privinex.pochi.dialog.CategoryDialogCallbacks;
import com.privinex.pochi.dialog.CategoryDialogFragment;
import com.privinex.pochi.dialog.InformationDialogFragment;
import com.privinex.pochi.calculator.ExpenseListFragment;
import com.privinex.pochi.screens.header.HeaderListener;
import com.privinex.pochi.screens.header.TabSelectionListener;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.settings2.DisplayHelper;
import com.privinex.pochi.util.AnalyticsSetup;
import com.privinex.pochi.util.DateUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.common.apn.DialogActivity;
import jp.co.weltalin.android.common.apn.YAINService;

public class PochiRecoActivity extends FragmentActivity implements
		CategoryDialogCallbacks, TabSelectionListener, HeaderListener {

	private FragmentManager fragmentManager;
	
	private TabPagerAdapter tabHelper;

	/**
	 * Date string used to copy budgets, open the budget dialog and show calendar details; set to
	 * today in onCreate and changed by openTab.
	 */
	private static String selectedDate;

	private static Activity currentActivity;

	/**
	 * Never set.
	 */
	public static boolean isSetupDone = false;

	private CategoryDialogFragment budgetDialog;

	/**
	 * Set by selectTab(4); getTabFragment clears it when tab 1 is fetched.
	 */
	public static boolean showSettingTab;

	/**
	 * Set by ApplyDialogClickListener and reset by onRestart or onResume after they act on it.
	 */
	public static boolean returnedFromDialog;
	/**
	 * Assigned only on the normal onCreate path and null before that, so selectTab, openTab and
	 * the lifecycle methods that use it need that path to have run.
	 */
	public static  ViewPager pager;

	/**
	 * Registered only on the normal onCreate path, which is why onDestroy checks it for null.
	 */
	DailyReportReceiver closeReceiver;


	/**
	 * Holds this activity, set in onCreate; showToast, getResourceString, getInflater and the
	 * runnables use it.
	 */
	static Context appContext;

	/**
	 * Filled from string resources on the normal onCreate path and null until then.
	 */
	public static String adfurikunId = null;
	public static String adfurikunDownload = null;
	public static String adfurikunCancel = null;
	public static String adfurikunFinish = null;

	/**
	 * Written by ApplyDialogClickListener from the dialog that was just applied.
	 */
	public static int dialogId = 0;
	public static double dialogCost = 0;
	public static int dialogType = 0;
	public static String dialogCategory = null;
	public static String dialogMemo = null;
	public static String dialogDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pochireco_main);
		
		// Set before any routing, so onStart can read it even when onCreate has moved on to the
		// tutorial or lock screen.
		appPreferences = ConfigPrefs.getInstance(this);


		appContext = this;
		currentActivity = this;

        // The service is told to launch DialogActivity and gets an AppBoostLogger, which
        // AppBoostLoggerCreator rebuilds on the other side of the parcel.
        Intent intent = YAINService.createRefreshIntent(getApplicationContext(), R.drawable.ic_launcher);
        intent.putExtra("EXTRA_LAUNCH_ACTIVITY_NAME", new ComponentName(getPackageName(),
                DialogActivity.class.getCanonicalName()));
        intent.putExtra("EXTRA_KEY_LOGGER", new AppBoostLogger());
        intent.putExtra("EXTRA_KEY_USE_ICON_FROM_JSON", true);
        startService(intent);


		String today = DateUtils.getTodayDate();
		boolean isUpdated = false;

		// Stays "0", so the user goes to the tutorial as on a fresh install, if the lookup throws.
		String totalBudget = "0";
		try {

			totalBudget = ExpenseDao.getInstance(this).getBudget(today);
			// "0" is the string this code treats as no budget set for the given date.
			if (!totalBudget.equals("0")) {
				isUpdated = true;
			}

			if (!isUpdated) {
				// The daily budget is kept if the total budget cannot be checked
				String total = ExpenseDao.getInstance(this).getTotalBudget();
				boolean hasTotal = !total.equals("0");
				totalBudget = total;
				if (hasTotal) {

					// getTodayDate is passed here as the month key.
					String currentMonth = DateUtils.getTodayDate();
					ExpenseDao.getInstance(this).copyBudgetToMonth(currentMonth);
				}
			}

		} catch (Exception e) {
		
			e.getMessage();
			// The event name is the device model and the exception message joined by a comma.
			FlurryAgent.logEvent(android.os.Build.MODEL.toString()+","+e.getMessage());

		}

		// A "0" budget means nothing is set up yet, so the tutorial replaces this screen.
		if (totalBudget.equals("0")) {

			Intent tutorialIntent = new Intent(this,
					IntroduceActivity.class);
			startActivity(tutorialIntent);
			this.finish();
		}else{

			final boolean passwordLock = ConfigPrefs.getInstance(appContext).isPasswordLock();
			final boolean passwordLockPage = ConfigPrefs.getInstance(appContext).isPasswordLockPage();
			// Both flags must be set: the lock setting itself, and the lock-page flag that
			// PasswordSubmitListener clears after a correct password.
			if (passwordLock && passwordLockPage) {
				Intent lockIntent = new Intent(this, PasswordLockActivity.class);
				startActivity(lockIntent);
				this.finish();
			}else{

				adfurikunId = getString(R.string.adfurikun_id);
				adfurikunDownload = getString(R.string.adfurikun_download);
				adfurikunCancel = getString(R.string.adfurikun_cancel);
				adfurikunFinish = getString(R.string.adfurikun_finish);

				// Set back to true so the next onCreate shows the lock screen again while the lock
				// setting is on.
				ConfigPrefs.getInstance(appContext).setPasswordLockPage(true);

				setSelectedDate(DateUtils.getTodayDate());
				
		
				fragmentManager = getFragmentManager();
				
                closeReceiver = new DailyReportReceiver(this);
                IntentFilter filter = new IntentFilter();
                // CLOSE_SYSTEM_DIALOGS is the system broadcast sent when system dialogs are
                // dismissed, for example when Home is pressed.
                filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                registerReceiver(closeReceiver, filter);

				

				// Must run before setupTabs, which reads DisplayHelper.getWidthRatio to size the
				// tab icons.
				DisplayHelper.init(this);

				TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
				// A TabHost found by id must have setup() called before any tab is added.
				tabHost.setup();

				pager = (ViewPager) findViewById(R.id.pager);
				tabHelper = new TabPagerAdapter(this, fragmentManager, this, tabHost, pager);


				setupTabs(tabHost);


				// Stores the first boot time on a worker thread.
				FirstLaunchRunnable run = new FirstLaunchRunnable(this);
				new Thread(run).start();
			
			}
		}
	}





    @Override
    public void onUserLeaveHint() {
        // Dismisses the budget dialog when the user leaves the screen, for example with Home.
        if (budgetDialog != null && budgetDialog.getShowsDialog()) {
            budgetDialog.dismiss();
        }
    }



	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(appContext, appContext.getString(R.string.Flurry_App_Key));

		// An intent extra "from" marks a start from the notification bar; each such start raises
		// the stored dialog start count by one (the extra is removed, so a later onStart does not count it again).
		final Bundle extras = getIntent().getExtras();
		if(extras != null){
			final String from = extras.getString("from");
			if(from != null){
				final ConfigPrefs configPrefs = ConfigPrefs.getInstance(getApplicationContext());
				final int startCount = configPrefs.getDialogStartCount();
				
				Map<String, String> startParameters = new HashMap<String, String>();
				startParameters.put("restart_count", String.valueOf(startCount+1));
				FlurryAgent.logEvent("RESTART_FROM_NOTIFICATIONBAR", startParameters);
				
				configPrefs.setDialogStartCount(startCount+1);
				getIntent().removeExtra("from");
			}
		}
		
		
		// Runs on each start, so the stored start count grows and a retention event may be logged
		// each time.
		SessionCountRunnable runnable = new SessionCountRunnable(this);
		new Thread(runnable).start();

		// Shows the information dialog once, only after a first boot time is stored.
		if (!appPreferences.isCloseDialogShowed() && appPreferences.getFirstBootTime() > 0L
				&& getSupportFragmentManager().findFragmentByTag("close_infomation_dialog") == null) {
			new InformationDialogFragment().show(getSupportFragmentManager(), "close_infomation_dialog");
		}

	}

	// Lets SessionCountRunnable log retention while logRetention stays private
	static void logRetentionFor(PochiRecoActivity activity, long retentionCount) {
		activity.logRetention(retentionCount);
	}

	/**
	 * Logs EVENT_RETENTION_0 to EVENT_RETENTION_7 for counts 0 to 7; any other value logs nothing.
	 */
	private void logRetention(long retentionCount){
		if(retentionCount == 0 ){
			FlurryAgent.logEvent(getString(R.string.EVENT_RETENTION_0));
		}else if(retentionCount == 1 ){
			FlurryAgent.logEvent(getString(R.string.EVENT_RETENTION_1));
		}else if(retentionCount == 2 ){
			FlurryAgent.logEvent(getString(R.string.EVENT_RETENTION_2));
		}else if(retentionCount == 3 ){
			FlurryAgent.logEvent(getString(R.string.EVENT_RETENTION_3));
		}else if(retentionCount == 4 ){
			FlurryAgent.logEvent(getString(R.string.EVENT_RETENTION_4));
		}else if(retentionCount == 5 ){
			FlurryAgent.logEvent(getString(R.string.EVENT_RETENTION_5));
		}else if(retentionCount == 6 ){
			FlurryAgent.logEvent(getString(R.string.EVENT_RETENTION_6));
		}else if(retentionCount == 7 ){
			FlurryAgent.logEvent(getString(R.string.EVENT_RETENTION_7));
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();

		
		FlurryAgent.onEndSession(appContext);
	}

	@Override
	public void selectTab(int index) {

		// Index 4 has no page of its own: it shows page 1 with showSettingTab set. Every other
		// index also clears ExpenseListFragment.categoryFilter.
		if (index == 4) {
			showSettingTab = true;
			pager.setCurrentItem(1);

		} else {
			ExpenseListFragment.categoryFilter = null;
			showSettingTab = false;
			pager.setCurrentItem(index);

		}

	}



	/**
	 * Every icon is 90 by 46 scaled by the width ratio, so a ratio of 1.5 gives 135 by 69 pixels.
	 * All four tabs share one LayoutParams object, and the tab order gives the page indexes 0 to 3
	 * used elsewhere.
	 */
	private void setupTabs(TabHost tabHost){

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		TabHost.TabSpec spec;
		spec = tabHost.newTabSpec("kinyu");
		View top = new TabIconView(this, this, "", R.drawable.btnchange_top_footer_buttonkinyu);
		float ratio = DisplayHelper.getWidthRatio();
		ViewGroup.LayoutParams viewLayoutParamsKinyu = new ViewGroup.LayoutParams((int)(90 * ratio), (int)(46 * ratio));
		top.setLayoutParams(viewLayoutParamsKinyu);
		spec.setIndicator(top);
		tabHelper.addTab( spec, "tab");

		spec = tabHost.newTabSpec("calendar");
		View middle = new TabIconView(this, this, "", R.drawable.btnchange_top_footer_buttoncalendar);
		middle.setLayoutParams(viewLayoutParamsKinyu);
		spec.setIndicator(middle);
		tabHelper.addTab(spec, "tab");

		spec = tabHost.newTabSpec("hikaku");
		View bottom = new TabIconView(this, this, "", R.drawable.btnchange_top_footer_buttonhikaku);
		bottom.setLayoutParams(viewLayoutParamsKinyu);
		spec.setIndicator(bottom);
		tabHelper.addTab(spec, "tab");

		spec = tabHost.newTabSpec("settei");
		View settei = new TabIconView(this, this, "", R.drawable.btnchange_top_footer_buttonsettei);
		settei.setLayoutParams(viewLayoutParamsKinyu);
		spec.setIndicator(settei);
		tabHelper.addTab(spec, "tab");
		// Hides the strip under the tab bar and the dividers between tabs.
		tabHost.getTabWidget().setStripEnabled( false );
		tabHost.getTabWidget().setDividerDrawable( null );



	}

	@Override
	public void showScreen(int screenId) {
		// Ids 1 and 2 toggle the calendar view, and ids 3 and 4 toggle the compare mode. Id 0
		// copies the budget of the selected date into the following months and then opens the
		// budget dialog in "setting" mode. Any other id does nothing.
		switch (screenId) {
			case 1:
			case 2:
				CalendarFragment.getInstance().toggleView();
				break;
			case 0:
				final ExpenseDao dao = ExpenseDao.getInstance(this);
				dao.copyBudgetToNextMonths(getSelectedDate());

				Bundle bundle = new Bundle();
				bundle.putString("mode", "setting");
				budgetDialog = new CategoryDialogFragment();
				budgetDialog.setArguments(bundle);
				budgetDialog.show(getFragmentManager(), "BudgetDialogFragment");

				break;
			case 3:
				CompareFragment.getInstance().toggleMode();
				break;
			case 4:
				CompareFragment.getInstance().toggleMode();
				break;
			default:
				break;
		}
	}

	@Override
	public void showOverlay(int buttonId) {
		// Id 1 moves to the first page, id 3 acts like showScreen(0), and any other id does
		// nothing.
		switch (buttonId) {
			case 1:
				pager.setCurrentItem(0);
				break;
			case 3:
				final ExpenseDao dao = ExpenseDao.getInstance(this);
				dao.copyBudgetToNextMonths(getSelectedDate());

				Bundle bundle = new Bundle();
				bundle.putString("mode", "setting");
				budgetDialog = new CategoryDialogFragment();
				budgetDialog.setArguments(bundle);
				budgetDialog.show(getFragmentManager(), "BudgetDialogFragment");
				break;
		}
	}

	@Override
	public void onBudgetSaved() {
		// Refreshes the fragment of the current tab; each fragment getTabFragment returns must
		// implement Refreshable, and a tab index outside 0 to 3 yields null.
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		Refreshable refreshable = (Refreshable) getTabFragment(tabHost.getCurrentTab());
		refreshable.refresh();
	}

	/**
	 * Maps tab indexes 0 to 3 to their fragment singletons and returns null for any other index;
	 * fetching tab 1 also clears showSettingTab.
	 */
	public AdFragment getTabFragment(int tabIndex) {

		AdFragment retFragment = null;

		switch (tabIndex) {
			case 0: {
				retFragment = RegisterFragment.getInstance();
				break;
			}
			case 1: {
				if (showSettingTab)
					showSettingTab = false;
				retFragment = CalendarFragment.getInstance();
				break;
			}
			case 2: {
				retFragment = CompareFragment.getInstance();
				break;
			}
			case 3: {

				retFragment = SettingMainFragment.getInstance();
				break;
			}
		}
		return retFragment;
	}

	@Override
	public void onDateChosen(String date) {

		// If the budget dialog is open, it is reopened in the other mode: "setting" becomes
		// "order" and any other mode becomes "setting". With no open dialog, a new one opens in
		// "order" mode; either way it starts at the chosen date.
		String currentMode = "order";
		if (null != budgetDialog && budgetDialog.isAdded()) {
			if ("setting".equals(budgetDialog.getMode())) {
				currentMode = "order";
			} else {
				currentMode = "setting";
			}
			budgetDialog.dismiss();
		}

		Bundle bundle = new Bundle();
		bundle.putString("mode", currentMode);
		bundle.putString("initDate", date);
		budgetDialog = new CategoryDialogFragment();
		budgetDialog.setArguments(bundle);
		budgetDialog.show(getFragmentManager(), "BudgetDialogFragment");

	}

	public static void openTab(int tabIndex, String date) {


		// A null date falls back to today.
		if ( date != null ) {
			setSelectedDate( date );
		} else{
			setSelectedDate( DateUtils.getTodayDate() );
		}

		pager.setCurrentItem(tabIndex);
	}

	public static void showToast( int resId ) {
		// Uses appContext, so it only works after onCreate has run.
		Toast.makeText(appContext, appContext.getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}
	
	public static String getResourceString(int resId) {
		return appContext.getResources().getString(resId);

	}

	private ConfigPrefs appPreferences;

	public static LayoutInflater getInflater() {
		return (LayoutInflater)appContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

	}

	public static Context getAppContext(){
		return appContext;
	}


	public static String getSelectedDate() {
		return selectedDate;
	}

	public static void setSelectedDate(String selectedDate) {
		PochiRecoActivity.selectedDate = selectedDate;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	protected void onRestart() {

		// onRestart runs before onStart and onResume. When the user comes back from an applied
		// dialog, it expands the calendar, switches it to mode 1, shows the selected date's
		// payment detail, moves to page 1 and clears the flag.
		if (returnedFromDialog) {
			CalendarFragment.getInstance().setExpanded();
			CalendarFragment.getInstance().switchMode( 1, "" );
			CalendarFragment.getInstance().showPaymentDetail(selectedDate);

			pager.setCurrentItem(1);
			returnedFromDialog = false;
		}

		super.onRestart();
	}

	@Override
	protected void onResume() {

		// Shows the modify screen on the settings page, page 3, when the flag is still set at this
		// point.
		if (returnedFromDialog) {
			SettingMainFragment.getInstance().showModify(1, 0);
			pager.setCurrentItem(3);
			returnedFromDialog = false;
		}

		super.onResume();
		paused = false;

		AnalyticsSetup.startTracking(this,"YOUR_TRACKING_APP_ID");
	}

	private boolean paused;

	@Override
	protected void onPause() {

		super.onPause();
		paused = true;
	}



	@Override
	protected void onDestroy() {
		// Checked because the receiver exists only on the normal onCreate path; an error from
		// unregistering is ignored.
		if (closeReceiver != null) {
			try {
				unregisterReceiver(closeReceiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
}
