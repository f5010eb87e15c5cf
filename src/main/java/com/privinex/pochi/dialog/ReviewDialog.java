/*
 * A review prompt dialog whose three buttons are handled by its own onClick. OK calls
 * AppUtils.openMarket and stores -1 as the review dialog flag, Later stores 1, and Cancel stores
 * -1; each then dismisses the dialog.
 */
package com.privinex.pochi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privinex.pochi.R;
import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;

public class ReviewDialog extends Dialog implements View.OnClickListener {
    Button okButton;
    Button laterButton;
    Button cancelButton;
    TextView messageView;

    private Context context;

    public ReviewDialog(Context context) {
        super(context);

        // The window feature must be requested before setContentView, and the views can be looked
        // up only after it, because findViewById searches the content just set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.review_dialog);
        this.context = context;

        okButton = (Button) findViewById(R.id.okbtn);
        okButton.setOnClickListener(this);

        laterButton = (Button) findViewById(R.id.laterbtn);
        laterButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.cancelbtn);
        cancelButton.setOnClickListener(this);

        messageView = (TextView) findViewById(R.id.message);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the stored fields, so a click from any other
        // view changes nothing.
        if (v == okButton) {
            AppUtils.openMarket(context);
            ConfigPrefs.getInstance(context).setReviewDialogFlag(-1);
            dismiss();
        } else if (v == laterButton) {
            ConfigPrefs.getInstance(context).setReviewDialogFlag(1);
            dismiss();
        } else if (v == cancelButton) {
            ConfigPrefs.getInstance(context).setReviewDialogFlag(-1);
            dismiss();
        }
    }
}
