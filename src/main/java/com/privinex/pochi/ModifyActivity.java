/*
 * Hosts the edit screen for one entry. The entry's id, cost, type, category, memo and date are
 * copied from the launching Intent into a Bundle, and a PaymentDetailFragment with those arguments
 * is added to the main container. The activity finishes whenever the user leaves it, for example
 * via Home. On Back it first tells the calendar fragment to switch mode, then lets the default
 * Back handling run.
 */
package com.privinex.pochi;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.privinex.pochi.settings.CalendarFragment;
import com.privinex.pochi.calculator.CalculatorFragment;
import com.privinex.pochi.calculator.PaymentDetailFragment;

public class ModifyActivity extends Activity {

	private CalculatorFragment inputFragment;
	private PaymentDetailFragment listFragment;

	private ImageView closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window win = getWindow();

		// requestFeature has to run before setContentView; Android throws if it is called after
		// content is set.
		win.requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.modify_main);

		Intent i = getIntent();
		int mid = i.getIntExtra("mid", 0);
		double cost = i.getDoubleExtra("cost", 0.0);
		int type = i.getIntExtra("type", 0);
		String category = i.getStringExtra("category");
		String memo = i.getStringExtra("memo");
		String date = i.getStringExtra("date");

		closeButton = (ImageView)findViewById(R.id.modify_dialog_close);
		closeButton.setOnClickListener(new ModifyCloseListener(this));

		FragmentManager manager = getFragmentManager();
		// トランザクションの開始
		FragmentTransaction transaction = manager.beginTransaction();

		if(inputFragment != null) {
			transaction.remove(inputFragment);
			inputFragment = null;
		}

		inputFragment = new CalculatorFragment();

		listFragment = new PaymentDetailFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("mid", mid);
		bundle.putDouble("cost", cost);
		bundle.putInt("type", type);
		bundle.putString("category", category);
		bundle.putString("memo", memo);
		bundle.putString("date", date);

		listFragment.setArguments(bundle);

		// The tag 'modifyMainFragment' lets this fragment be looked up later with
		// findFragmentByTag.
		transaction.add(R.id.modify_main_fragment, listFragment, "modifyMainFragment");
		// トランザクションを終了
		transaction.commit();
	}

	@Override
	public void onUserLeaveHint() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Runs before the default Back handling, so the calendar is already switched to mode 2
			// with 'ExpensesListFragment' when the activity closes.
			CalendarFragment.getInstance().switchMode(
					2, "ExpensesListFragment");
		}
		return super.onKeyDown(keyCode, event);
	}

}
