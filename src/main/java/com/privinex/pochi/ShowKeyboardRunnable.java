package com.privinex.pochi;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted by the password screen to open the soft keyboard on the password field.
 */
class ShowKeyboardRunnable implements Runnable {

	final PasswordLockActivity passwordActivity;

	ShowKeyboardRunnable(PasswordLockActivity passwordActivity) {
		this.passwordActivity = passwordActivity;
	}

	@Override
	public void run() {
		InputMethodManager mgr = (InputMethodManager) passwordActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(passwordActivity.passwordField, InputMethodManager.SHOW_IMPLICIT);
	}

}
