/*
 * Shows a non-cancelable information dialog with a title, a message, a don't-show-again checkbox
 * and an agree button, and logs an access event when it is shown. onAttach creates the analytics
 * sender and the preferences that onCreateDialog and the agree listener use. The Android
 * lifecycle, which attaches the fragment before creating the dialog, is what makes them non-null
 * there. The agree button, handled by InformationAgreeClickListener, is the dialog's only control
 * for closing it.
 */
package com.privinex.pochi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privinex.pochi.AccessLogSender;
import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;

public class InformationDialogFragment extends DialogFragment {

    ConfigPrefs preferences;
    AccessLogSender analytics;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.analytics = new AccessLogSender(activity);
        this.preferences = ConfigPrefs.getInstance(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        analytics.sendAccess("close_information_dialog_show");

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back presses and outside touches do not close the dialog, so the user has to use the
        // agree button.
        setCancelable(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window hosts the view once it is returned.
        View rootView = inflater.inflate(R.layout.information_dialog, null);

        TextView title = (TextView)rootView.findViewById(R.id.dialog_info_title);
        TextView message = (TextView)rootView.findViewById(R.id.dialog_info_msg);
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.dialog_info_dontshow);
        Button agreeButton = (Button) rootView.findViewById(R.id.dialog_info_agree_btn);

        checkBox.setVisibility(View.VISIBLE);
        checkBox.setText(R.string.close_information_dontshow);
        agreeButton.setText(R.string.close_information_close);
        agreeButton.setOnClickListener(new InformationAgreeClickListener(this, checkBox));

        message.setText(R.string.close_information_message);
        title.setText(R.string.close_information_title);

        return rootView;
    }
}
