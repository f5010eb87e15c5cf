/*
 * A full-screen dialog for setting the lock password and switching the lock. Both fields are
 * prefilled with the stored password and watched by one PasswordTextWatcher, which calls
 * updateSaveButton so that the save button looks active only while both fields hold the same
 * non-empty text. The checkbox writes the lock flag straight to ConfigPrefs. PasswordSaveListener
 * stores the password only when the fields match, and PasswordDismissListener closes the dialog,
 * clearing the lock first when they do not match.
 */
package com.privinex.pochi.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;

public class PasswordDialog extends DialogFragment {
    /**
     * Set in onCreateView and read by the listener classes, which therefore work only once the
     * view exists.
     */
    ConfigPrefs settings;
    private EditText passField;
    private EditText passCheckField;
    private Button saveButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before any content is set, which is why it comes before
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        dialog.setContentView(root);
        // A full-size window with a transparent background leaves the inflated layout alone to set
        // what is seen.
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)
        );
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inner_dialog, container);
        settings = ConfigPrefs.getInstance(getActivity());
        passField = (EditText) view.findViewById(R.id.password_field);
        passField.setText(settings.getPasswordLockNum());  //*** Setting value for the first time ***//

        passCheckField = (EditText) view.findViewById(R.id.password_field_check);
        passCheckField.setText(settings.getPasswordLockNum());  //*** Setting value for the first time ***//

        saveButton = (Button) view.findViewById(R.id.password_save_button);

        TextWatcher watcher = new PasswordTextWatcher(this);

        passField.addTextChangedListener(watcher);
        // The prefilled text was set before these listeners were added, so the watcher never saw
        // it; the updateSaveButton call at the end sets the initial look.
        passCheckField.addTextChangedListener(watcher);

        /*
            ヘッダ
         */
        ImageView close = (ImageView) view.findViewById(R.id.header_img_left);
        close.setOnClickListener(new PasswordDismissListener(this));

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.password_checkbox);
        checkbox.setChecked(settings.isPasswordLock());
        checkbox.setOnClickListener(new PasswordCheckListener(this));

        saveButton.setOnClickListener(new PasswordSaveListener(this));

        updateSaveButton();
        return view;
    }

    final boolean isPasswordMatched() {
        String password = passField.getText().toString();
        String passwordCheck = passCheckField.getText().toString();
        // An empty first field never matches, so "" and "" give false, while "1234" and "1234"
        // give true.
        return password
                .equals("")
                ? false
                : password.equals(passwordCheck);
    }

    final void updateSaveButton() {
        if (isPasswordMatched()) {
            saveButton.setBackgroundResource(R.drawable.settings_password_button);
            saveButton.setTextColor(Color.BLACK);
        } else {
            saveButton.setBackgroundResource(R.drawable.settings_password_button_default);
            saveButton.setTextColor(0xFFD3D3D3);
        }
    }

    final void savePassword() {
        if (isPasswordMatched()) {
            // Only the password is stored; the lock flag stays as the checkbox left it.
            settings.setPasswordLockNum(passField.getText().toString());

            Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.password_register), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            dismiss();
        }
    }
}
