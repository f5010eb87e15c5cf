/*
 * Applies the lock checkbox of PasswordDialog at once: checking turns the password lock on in
 * ConfigPrefs and unchecking turns it off, each followed by a long toast centred on the screen. No
 * password check is made here.
 */
package com.privinex.pochi.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.privinex.pochi.R;

class PasswordCheckListener implements View.OnClickListener {
    final PasswordDialog owner;

    PasswordCheckListener(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        CheckBox checkbox = (CheckBox) view;
        // A CheckBox toggles before its click listener runs, so isChecked already gives the new
        // state.
        if (checkbox.isChecked()) {
            owner.settings.setPasswordLock(true);

            Toast toast = Toast.makeText(owner.getActivity(), owner.getActivity().getString(R.string.settings_password_check_on), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            owner.settings.setPasswordLock(false);

            Toast toast = Toast.makeText(owner.getActivity(), owner.getActivity().getString(R.string.settings_password_check_off), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
