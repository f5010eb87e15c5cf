/*
 * Keeps the save button of PasswordDialog in step with both password fields, one instance watching
 * both. All three callbacks refresh the button; beforeTextChanged still sees the old text, so the
 * later callbacks set the final state.
 */
package com.privinex.pochi.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher {
    final PasswordDialog owner;

    PasswordTextWatcher(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.updateSaveButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.updateSaveButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        owner.updateSaveButton();
    }
}
