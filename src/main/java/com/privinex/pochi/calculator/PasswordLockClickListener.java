/*
 * Shows the password dialog from the settings screen through the fragment's own manager, creating
 * a new PasswordDialog on each tap.
 */
package com.privinex.pochi.calculator;

import android.view.View;

import com.privinex.pochi.dialog.PasswordDialog;

class PasswordLockClickListener
    implements android.view.View.OnClickListener
{

    final SettingFragment fragment;

    PasswordLockClickListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onClick(View view)
    {
        (new PasswordDialog()).show(fragment.getFragmentManager(), "InnerBrowserDaialog");
    }
}
