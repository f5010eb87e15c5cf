/*
 * Shows another section of the terms in InnerBrowserDialogFragment. A fixed address with its own
 * anchor becomes the "starturl" argument, and the dialog is shown through the fragment's manager.
 * SettingFragment wires it only when the default locale equals Locale.JAPAN and otherwise hides
 * the row.
 */
package com.privinex.pochi.calculator;

import android.os.Bundle;
import android.view.View;

import com.privinex.pochi.dialog.InnerBrowserDialogFragment;

import java.util.Locale;

class TermsCf5thClickListener
    implements android.view.View.OnClickListener
{

    final SettingFragment fragment;

    TermsCf5thClickListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onClick(View view)
    {
        Bundle bundle;
        StringBuilder stringbuilder;
        Locale locale;
        com.privinex.pochi.dialog.InnerBrowserDialogFragment innerbrowserdialogfragment;
        bundle = new Bundle();
        stringbuilder = new StringBuilder();
        stringbuilder.append("http://docs.weltalin.co.jp/docs/info/terms/chapter1.html#cf5th");
        locale = fragment.getResources().getConfiguration().locale;
        bundle.putString("starturl", stringbuilder.toString());
        innerbrowserdialogfragment = new InnerBrowserDialogFragment();
        // Arguments are attached before show, so the dialog has its address when it is created.
        innerbrowserdialogfragment.setArguments(bundle);
        innerbrowserdialogfragment.show(fragment.getFragmentManager(), "InnerBrowserDaialog");
    }
}
