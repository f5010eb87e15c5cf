/*
 * Closes PasswordDialog. When the two fields do not hold a matching non-empty pair, the lock flag
 * is cleared first; a matching pair leaves the flag alone and is not saved by this click.
 */
package com.privinex.pochi.dialog;

import android.view.View;

class PasswordDismissListener implements View.OnClickListener {
    final PasswordDialog owner;

    PasswordDismissListener(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (!owner.isPasswordMatched()) {
            owner.settings.setPasswordLock(false);
        }
        owner.dismiss();
    }
}
