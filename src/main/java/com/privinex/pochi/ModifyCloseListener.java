/*
 * Click handler that calls showExpenses on the CalendarFragment singleton and then finishes
 * ModifyActivity.
 */
package com.privinex.pochi;

import android.view.View;

import com.privinex.pochi.settings.CalendarFragment;

class ModifyCloseListener implements View.OnClickListener {

	final ModifyActivity modifyActivity;

	ModifyCloseListener(ModifyActivity modifyActivity) {
		this.modifyActivity = modifyActivity;
	}

	@Override
	public void onClick(View arg0) {
		CalendarFragment.getInstance().showExpenses();
		modifyActivity.finish();
	}

}
