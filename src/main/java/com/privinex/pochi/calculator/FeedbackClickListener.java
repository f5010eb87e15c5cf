/*
 * Opens the feedback form outside the app with an ACTION_VIEW intent for a fixed address.
 * SettingFragment attaches it only when the default language is Japanese and hides the row
 * otherwise.
 */
package com.privinex.pochi.calculator;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FeedbackClickListener
    implements android.view.View.OnClickListener
{

    final SettingFragment fragment;

    FeedbackClickListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }

    @Override
    public void onClick(View view)
    {
        Uri uri = Uri.parse("https://feedback.ms.weltalin.co.jp/voc/pochireco-voc/input");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        fragment.startActivity(intent);
    }
}
