/*
 * Positive-button handler for the delete confirmation. It deletes the expense whose id comes from
 * the "SettingScreenModifyFragment" fragment, then selects tab 4, expands the settings calendar in
 * mode 1 and dismisses the dialog.
 */
package com.privinex.pochi.screens.header;

import android.content.DialogInterface;

import com.privinex.pochi.PochiRecoActivity;
import com.privinex.pochi.calculator.ModifyPaymentFragment;

class DeleteConfirmClick implements DialogInterface.OnClickListener {
	final ModifyDeleteClick click;

	DeleteConfirmClick(ModifyDeleteClick click) {
		this.click = click;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Stays 0 when the modify fragment is absent, and deleteExpense is still called with it.
		int deleteId = 0;
		ModifyPaymentFragment modifyFragment;

		modifyFragment = (ModifyPaymentFragment) click.fragment.getFragmentManager()
				.findFragmentByTag("SettingScreenModifyFragment");
		if (modifyFragment != null) {
			deleteId = modifyFragment.getPaymentId();
		}
		com.privinex.pochi.db.ExpenseDao.getInstance(
				PochiRecoActivity.getAppContext())
				.deleteExpense(deleteId);

		click.fragment.listener.selectTab(4);
		// Calendar.
		com.privinex.pochi.settings.CalendarFragment.getInstance().setExpanded();
		com.privinex.pochi.settings.CalendarFragment.getInstance().switchMode(1,
				"");
		dialog.dismiss();
	}
}
