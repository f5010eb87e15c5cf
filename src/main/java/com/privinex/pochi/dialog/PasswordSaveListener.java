/*
 * Passes save-button clicks to PasswordDialog.savePassword, which does nothing while the fields do
 * not match.
 */
package com.privinex.pochi.dialog;

import android.view.View;

class PasswordSaveListener implements View.OnClickListener {
    final PasswordDialog owner;

    PasswordSaveListener(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.savePassword();
    }
}
