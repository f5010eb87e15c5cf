/*
 * Full-screen borderless dialog that loads the "starturl" argument in a WebView with JavaScript
 * enabled. onCreateDialog sizes the window to fill the screen. onCreateView loads the page, wires
 * the back arrow to close the dialog and installs InnerBrowserWebViewClient. When loading fails,
 * that client swaps the WebView for the error views. The webView, errorLayout and errorText fields
 * are shared with the client.
 */
package com.privinex.pochi.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinex.pochi.R;

public class InnerBrowserDialogFragment extends DialogFragment {

	WebView webView;
	RelativeLayout errorLayout;
	TextView errorText;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// レイアウト作成
		RelativeLayout relativeLayout = new RelativeLayout(getActivity());
		relativeLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		// Content is set only after requestFeature, because features cannot be requested once
		// content exists. The window is then stretched to fill the screen.
		dialog.setContentView(relativeLayout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("InnerBrowserDaialog", "onCreateView");
		String startUrl = getArguments().getString("starturl");

		View rootView = inflater.inflate(R.layout.fragment_inner_browser_dialog, container);

		webView = (WebView) rootView.findViewById(R.id.webView);
		// From API 11 through 16 the WebView registers a built-in JavaScript interface under this
		// name. Removing it keeps page scripts from reaching that interface.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			Log.d("InnerBrowserDaialog", "remove 'searchBoxJavaBridge_'");
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		errorLayout = (RelativeLayout)rootView.findViewById(R.id.ErrorLayout);
		errorText = (TextView)rootView.findViewById(R.id.WebViewError);
		// The error views start hidden; only the client's error callback shows them.
		errorText.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		// Enable JavaScript（引数でJavaScriptを動かすか動かさないかをboolean型で指定）
		webView.getSettings().setJavaScriptEnabled(true);

		// 指定したURLの呼び出し
		webView.loadUrl(startUrl);

		// 前の画面に戻る
		ImageView backButton = (ImageView) rootView.findViewById(R.id.header_img_left);

		backButton.setOnClickListener(new InnerBrowserCloseListener(this));

        webView.setWebViewClient(new InnerBrowserWebViewClient(this));

		return rootView;
	}
}
