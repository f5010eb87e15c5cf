/*
 * Lock screen that asks for a password before the app can be used. checkPassword accepts input
 * equal to the stored lock number. Otherwise it parses the input as a decimal number and asks
 * FeedbackHelper whether it is accepted; if so, it starts a session, turns the lock off, clears
 * the stored number and finishes. Back moves the whole task to the background instead of closing
 * the lock, and leaving via Home finishes the activity.
 */
package com.privinex.pochi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.FeedbackHelper;

public class PasswordLockActivity extends Activity {

	EditText passwordField;
	ConfigPrefs lockPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.boot_locked);

		lockPrefs = ConfigPrefs.getInstance(this);

		passwordField = (EditText) findViewById(R.id.password_field);
		View okButton = findViewById(R.id.ok_button);
		okButton.setOnClickListener(new PasswordSubmitListener(this));

		Handler handler = new Handler();
		// Runs ShowKeyboardRunnable half a second later on the thread that created the Handler.
		handler.postDelayed(new ShowKeyboardRunnable(this), 500);
	}

	@Override
	public void onUserLeaveHint() {
		this.finish();
	}

	final boolean checkPassword() {
		boolean isOK = true;
		String inputPass = passwordField.getText().toString();

		// A match leaves isOK true without finishing here; the caller acts on the result.
		if (!inputPass.equals(lockPrefs.getPasswordLockNum())) {
			try {
				// Non-numeric input makes parseInt throw, which the catch below turns into false.
				// A rejected number clears the field and also returns false.
				if(FeedbackHelper.isFeatureEnabled(this, Integer.parseInt(inputPass, 10))) {
					FeedbackHelper.initSession(this);
					lockPrefs.setPasswordLock(false);
					lockPrefs.setPasswordLockNum("");
					finish();
				} else {
					passwordField.setText("");
					isOK = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isOK = false;
			}
		}
		return isOK;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnVal = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			returnVal = super.onKeyDown(keyCode, event);
		}

		return returnVal;
	}

}
