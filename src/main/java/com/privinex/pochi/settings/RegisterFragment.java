/*
 * Input tab, kept as a singleton, that stacks a title header, a today header board, a category
 * grid and a calculator in four containers. onCreate resets mode and writes an empty flag string
 * to the default shared preferences. onCreateView creates new static children and calls
 * setupFragments, which adds all four in one transaction. refresh resets the grid and the header
 * board and clears the calculator memo.
 */
package com.privinex.pochi.settings;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privinex.pochi.R;
import com.privinex.pochi.calculator.CalculatorFragment;
import com.privinex.pochi.calculator.CategoryGridFragment;
import com.privinex.pochi.screens.header.TabHeaderFragment;
import com.privinex.pochi.screens.header.TodayHeaderFragment;

import java.util.HashMap;

/**
 * 
 * @Description 入力フラグメントクラス
 * 
 */
public class RegisterFragment extends AdFragment implements Refreshable {
	/*** インスタンス ***/
	private static RegisterFragment instance;
	private int mode;
	public static final String TAG = RegisterFragment.class.getSimpleName();
	private View rootView;
	/**
	 * The child fragments are static, so every instance shares them and each onCreateView replaces
	 * them.
	 */
	private static TabHeaderFragment titleFragment;
	private static CalculatorFragment calculatorFragment;
	private static CategoryGridFragment categoryGridFragment;
	private static TodayHeaderFragment totalBoardExFragment;
	private SharedPreferences preferences;

	/**
	 * 
	 * @return {@link RegisterFragment}
	 */
	public final static RegisterFragment getInstance() {
		if (instance == null) {
			instance = new RegisterFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = null;
		// onCreate resets the view and mode each time the fragment is created.
		mode = 0;
		
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = preferences.edit();

		// An empty flag is stored on every creation; commit writes it synchronously before the
		// view is built.
		editor.putString("flag", "");
		editor.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// New children for every view: the pager detaches and re-attaches this page, and the
		// previous children are still added to the activity's manager.
		categoryGridFragment = new CategoryGridFragment();
		totalBoardExFragment = new TodayHeaderFragment();
		calculatorFragment = new CalculatorFragment();
		titleFragment = new TabHeaderFragment();

		rootView = inflater.inflate(R.layout.screen_register_fragment,
				container, false);
		setupFragments(mode);
		return rootView;

	}

	/**
	 * フラグメントのセットアップ
	 * 
	 */
	public void setupFragments(final int mode) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fts = fm.beginTransaction();
		this.mode = mode;
		Bundle headerArguments = new Bundle();
		headerArguments.putString("tabname", "RegisterScreenFragment");
		titleFragment.setArguments(headerArguments);

		fts.add(R.id.reggiste_title_fragment_container, titleFragment,
				"titleFragment");
		fts.add(R.id.reggiste_header_fragment_container, totalBoardExFragment,
				"TotalBoardExFragment");
		fts.add(R.id.reggiste_main_fragment_container, categoryGridFragment,
				"CategoryGridViewFragment");
		fts.add(R.id.reggiste_footer_fragment_container, calculatorFragment,
				"CalculatorFragment");

		// A plain commit, so the children are attached after this call returns, not during it.
		fts.commit();

	}

	/**
	 * 各ビューをリセット
	 */
	@Override
	public void refresh() {
		// Relies on the static children that onCreateView created; before the first view is built
		// they are still null.
		categoryGridFragment.refresh();
		totalBoardExFragment.refresh();
		calculatorFragment.clearMemoText();
	}

	@Override
	protected String getAdSpaceId(){
		return "2080381532";
	}

	@Override
	protected HashMap getAdParams(){
		HashMap param = new HashMap();
		param.put("pagetype", "form");
		param.put("conttype", "budget");
		return param;
	}
}
