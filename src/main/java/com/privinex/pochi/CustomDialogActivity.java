/*
 * Shows a dialog-style screen for one entry, reading its id, cost, type, category, memo and date
 * from the launching Intent. It displays the category message and the formatted cost, and wires
 * the OK, list, close and image views to their listeners. An ad counter kept in ConfigPrefs
 * decides which of two images is visible and rises by one on each creation. The activity finishes
 * when paused or when Back is pressed. Once the window has focus, it sizes an underline marker to
 * the width of the cost text.
 */
package com.privinex.pochi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privinex.pochi.settings2.ConfigPrefs;
import com.privinex.pochi.util.AppUtils;

public class CustomDialogActivity extends Activity  {

	/**
	 * Static and refilled from string resources on every onCreate, so other classes can read them
	 * without an instance.
	 */
	public static String adfurikunId=null;
	public static String  adfurikunDownload = null;
	public static String  adfurikunCancel = null;

	int mid = 0, type = 0;
	double cost = 0;
	String category = null;
	String memo = null;
	String date = null;

	private TextView contentView;
	private TextView costView;
	private View markerView;
	private ImageView pigTopView;
	private ImageView pigBottomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banner_ad);

		adfurikunId = getString(R.string.adfurikun_id);
		adfurikunDownload = getString(R.string.adfurikun_download);
		adfurikunCancel = getString(R.string.adfurikun_cancel);

		Intent i = getIntent();
		mid = i.getIntExtra("mid", 0);
		cost = i.getDoubleExtra("cost", 0.0);
		type = i.getIntExtra("type", 0);
		category = i.getStringExtra("category");
		memo = i.getStringExtra("memo");
		date = i.getStringExtra("date");

		FrameLayout root = (FrameLayout) findViewById(R.id.root);
		LinearLayout markerRoot = (LinearLayout) findViewById(R.id.markerRoot);
		FrameLayout pigTopRoot = (FrameLayout) findViewById(R.id.pigTopRoot);
		FrameLayout pigBottomRoot = (FrameLayout) findViewById(R.id.pigBottomRoot);
		FrameLayout closeRoot = (FrameLayout) findViewById(R.id.closeRoot);

		pigTopView = (ImageView) pigTopRoot.findViewById(R.id.pigTop);
		pigBottomView = (ImageView) pigBottomRoot.findViewById(R.id.pigBottom);

		int count = ConfigPrefs.getInstance(getApplicationContext()).getAdCount();

		// Uses the stored count before this launch. Counts of 0, 10 and 20 show the bottom image,
		// and every other count shows the top one.
		if((count%10) == 0) {
			pigTopView.setVisibility(View.INVISIBLE);
			pigBottomView.setVisibility(View.VISIBLE);
		} else {
			pigTopView.setVisibility(View.VISIBLE);
			pigBottomView.setVisibility(View.INVISIBLE);
		}


		// Saved after the choice above, so the next launch sees one more. A stored 9 shows the top
		// image now and makes the next launch show the bottom one.
		count++;
		ConfigPrefs.getInstance(getApplicationContext()).setAdCount(count);


		// Needs a 'date' extra of at least 8 characters; a missing or shorter value throws here.
		// Characters 4-5 and 6-7 are joined with a slash, so '12345678' gives '56/78'.
		String tmpDate = date.substring(4,6) + "/" + date.substring(6,8);

		String formatedCost = AppUtils.formatCurrency(cost);

		contentView = (TextView) root.findViewById(R.id.content);
		costView = (TextView) root.findViewById(R.id.cost);

		contentView.setText(getString(R.string.category_mod_add, category));
		costView.setTextColor(Color.rgb(241, 147, 148));
		costView.setText(formatedCost);

		markerView = markerRoot.findViewById(R.id.marker);

		TextView okButton = (TextView) root.findViewById(R.id.ok);
		okButton.setOnClickListener(new CloseDialogClickListener(this));

		TextView listButton = (TextView) root.findViewById(R.id.list);
		listButton.setOnClickListener(new ApplyDialogClickListener(this));

		pigTopView.setOnClickListener(new NoOpClickListener(this));
		pigBottomView.setOnClickListener(new EmptyClickListener(this));

		ImageView closeButton = (ImageView) closeRoot.findViewById(R.id.close);
		closeButton.setOnClickListener(new CancelDialogClickListener(this));

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// View widths are only known after layout, which is why the marker is sized here rather
		// than in onCreate. A cost text 100 pixels wide gives a marker 120 pixels wide and 8 tall.
		int cost_w = costView.getWidth();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cost_w+20, 8);
		markerView.setLayoutParams(lp);
		lp.setMargins(0, 0, 0, 8);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps the dialog from remaining after the user moves away, for
		// example to another app.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnValue = false;
		// Back closes the dialog and reports the key as handled; other keys get the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				returnValue = true;
				break;
			default:
				returnValue = super.onKeyDown(keyCode, event);
                break;
			}
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
