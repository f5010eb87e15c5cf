/*
 * Submit handler for the password lock screen. A correct password opens PochiRecoActivity and
 * finishes the lock screen; a wrong one shows a short centered toast and keeps the user on the
 * screen.
 */
package com.privinex.pochi;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class PasswordSubmitListener implements View.OnClickListener {
	
	final PasswordLockActivity passwordActivity;
	
	PasswordSubmitListener(PasswordLockActivity passwordActivity) {
		this.passwordActivity = passwordActivity;
	}

	@Override
	public void onClick(View v) {
		
		if (passwordActivity.checkPassword()) {
			// Must be cleared first, because PochiRecoActivity.onCreate sends the user back to the
			// lock screen while both isPasswordLock and isPasswordLockPage are true; onCreate sets
			// the flag to true again once it passes.
			passwordActivity.lockPrefs.setPasswordLockPage(false);
			Intent intent = new Intent(passwordActivity, PochiRecoActivity.class);
			passwordActivity.startActivity(intent);
			passwordActivity.finish();
		} else {
			Toast toast = Toast.makeText(passwordActivity, R.string.boot_locked_invalid_password, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

}
