/*
 * Shows the notice page in InnerBrowserDialogFragment. Its address is a fixed base plus the
 * language and country of the fragment's current resource configuration.
 */
package com.privinex.pochi.calculator;

import android.os.Bundle;
import android.view.View;

import com.privinex.pochi.dialog.InnerBrowserDialogFragment;

import java.util.Locale;

class NoticeClickListener
    implements android.view.View.OnClickListener
{

    final SettingFragment fragment;

    NoticeClickListener(SettingFragment settingfragment)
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
        stringbuilder.append("http://apps.example/information/notice_ad.php?lang=");
        locale = fragment.getResources().getConfiguration().locale;
        // For a configuration locale of ja_JP the query ends in "lang=ja&country=JP". A locale
        // with no country leaves "country=" with an empty value.
        stringbuilder.append(locale.getLanguage());
        stringbuilder.append("&country=");
        stringbuilder.append(locale.getCountry());
        bundle.putString("starturl", stringbuilder.toString());
        innerbrowserdialogfragment = new InnerBrowserDialogFragment();
        innerbrowserdialogfragment.setArguments(bundle);
        // Arguments are attached before show, so the dialog has its address when it is created.
        innerbrowserdialogfragment.show(fragment.getFragmentManager(), "InnerBrowserDaialog");
    }
}
